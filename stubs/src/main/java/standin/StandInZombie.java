// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;

/** A zombie: a living entity that stands where it spawned (no AI). */
public class StandInZombie extends StandInLiving implements Zombie {
    StandInZombie(StandInServer server) { super(server, EntityType.ZOMBIE, 1.74); }
}
