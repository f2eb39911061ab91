// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.util.*;
import java.util.function.Predicate;
import org.bukkit.*;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/** The one flat world "world": ground at y = 64, PvP on, plains; mobs and items (players live in the server). */
public class StandInWorld implements World {
    final StandInServer server;
    final List<StandInEntity> entities = new ArrayList<>();

    StandInWorld(StandInServer server) { this.server = server; }

    /** Online players, then mobs and items. */
    List<StandInEntity> all() {
        List<StandInEntity> r = new ArrayList<>(server.players.values());
        r.addAll(entities);
        return r;
    }
    void tick() { for (StandInEntity e : all()) e.tick(); }
    void spawnItem(StandInItem item) {
        entities.add(item);
        ItemSpawnEvent e = new ItemSpawnEvent(item);
        server.pluginManager.callEvent(e);
        if (e.isCancelled()) item.remove();
    }
    Location getSpawnLocation() { return new Location(this, 0, StandInServer.GROUND, 0); }
    /** A plain item entity of `stack` at `l` (ItemSpawnEvent). */
    public Item dropItem(Location l, ItemStack stack) {
        StandInItem item = new StandInItem(server, stack);
        item.place(l);
        spawnItem(item);
        return item;
    }

    public String getName() { return "world"; }
    public Environment getEnvironment() { return Environment.NORMAL; }
    public boolean getPVP() { return true; }
    public Block getBlockAt(Location l) { return () -> Biome.PLAINS; }
    /** Entities whose body box meets the box location ± (dx, dy, dz), as Bukkit. */
    public Collection<Entity> getNearbyEntities(Location c, double dx, double dy, double dz) {
        List<Entity> r = new ArrayList<>();
        for (StandInEntity e : all()) {
            double[] b = e.box();
            if (b[0] <= c.getX() + dx && b[3] >= c.getX() - dx && b[1] <= c.getY() + dy && b[4] >= c.getY() - dy
                    && b[2] <= c.getZ() + dz && b[5] >= c.getZ() - dz) r.add(e);
        }
        return r;
    }
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<? super Entity> filter) {
        Vector d = direction.clone().normalize();
        double[] o = { start.getX(), start.getY(), start.getZ() }, v = { d.getX(), d.getY(), d.getZ() };
        StandInEntity best = null;
        double bt = Double.MAX_VALUE;
        for (StandInEntity e : all()) {
            if (e.dead || filter != null && !filter.test(e)) continue;
            double[] b = e.box();
            double t0 = 0, t1 = maxDistance; // slab test of the ray against the box
            for (int i = 0; i < 3 && t0 <= t1; i++) {
                if (Math.abs(v[i]) < 1e-12) { if (o[i] < b[i] || o[i] > b[i + 3]) t0 = Double.MAX_VALUE; continue; }
                double a = (b[i] - o[i]) / v[i], c = (b[i + 3] - o[i]) / v[i];
                t0 = Math.max(t0, Math.min(a, c));
                t1 = Math.min(t1, Math.max(a, c));
            }
            if (t0 <= t1 && t0 < bt) { bt = t0; best = e; }
        }
        return best == null ? null : new RayTraceResult(start.toVector().add(d.multiply(bt)), best);
    }
    public Entity spawnEntity(Location l, EntityType type) {
        if (type != EntityType.ZOMBIE) throw new IllegalArgumentException("the stand-in spawns only zombies, not " + type);
        StandInZombie z = new StandInZombie(server);
        z.place(l);
        entities.add(z);
        return z;
    }
    public Item dropItemNaturally(Location l, ItemStack stack) { return dropItem(l, stack); }

    // no renderer: particles and sounds do nothing
    public void playSound(Location l, Sound s, float volume, float pitch) { }
    public void playSound(Location l, Sound s, SoundCategory c, float volume, float pitch) { }
    public void spawnParticle(Particle p, Location l, int count) { }
    public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz) { }
    public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra) { }
    public <T> void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra, T data) { }
}
