// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.entity.*;
import org.bukkit.util.Vector;

/** Base entity: a place in the one world, a body box, velocity (kept, never simulated), fall distance, glow, name. */
public abstract class StandInEntity implements Entity {
    final StandInServer server;
    final EntityType type;
    final double width, height;
    UUID uuid = UUID.randomUUID();
    double x, y = StandInServer.GROUND, z;
    float yaw, pitch, fallDistance;
    Vector velocity = new Vector(0, 0, 0);
    boolean glowing, customNameVisible, dead;
    String customName;

    StandInEntity(StandInServer server, EntityType type, double width, double height) {
        this.server = server; this.type = type; this.width = width; this.height = height;
    }

    void place(Location l) { x = l.getX(); y = l.getY(); z = l.getZ(); yaw = l.getYaw(); pitch = l.getPitch(); }
    /** minX, minY, minZ, maxX, maxY, maxZ */
    double[] box() { return new double[] { x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2 }; }
    void tick() { }

    public Location getLocation() { return new Location(server.world, x, y, z, yaw, pitch); }
    public StandInWorld getWorld() { return server.world; }
    public boolean teleport(Location l) { place(l); return true; }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }
    public boolean isOnGround() { return y <= StandInServer.GROUND; }
    public boolean isInWater() { return false; }
    public float getFallDistance() { return fallDistance; }
    public boolean isGlowing() { return glowing; }
    public void setGlowing(boolean g) { glowing = g; }
    public String getCustomName() { return customName; }
    public void setCustomName(String n) { customName = n; }
    public void setCustomNameVisible(boolean v) { customNameVisible = v; }
    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public String getName() {
        if (customName != null) return customName;
        String n = type.name().toLowerCase(Locale.ROOT);
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
    public boolean isValid() { return !dead; }
    public void remove() { dead = true; server.world.entities.remove(this); }
    @Override public String toString() { return getClass().getSimpleName() + "[" + getName() + "]"; }
}
