// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    /** A new Location each call. */
    Location getLocation();
    World getWorld();
    UUID getUniqueId();
    EntityType getType();
    boolean teleport(Location location);
    Vector getVelocity();
    void setVelocity(Vector velocity);
    boolean isValid();
    void remove();
    boolean isGlowing();
    void setGlowing(boolean glowing);
    boolean isOnGround();
    float getFallDistance();
    boolean isInWater();
    String getCustomName();
    void setCustomName(String name);
    void setCustomNameVisible(boolean visible);
}
