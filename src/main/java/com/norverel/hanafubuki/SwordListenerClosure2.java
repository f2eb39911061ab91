package com.norverel.hanafubuki;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class SwordListenerClosure2 extends BukkitRunnable {
    final SwordListener listener; final Location stunLoc; final Player victim; final UUID victimId; final World world;
    private final Location frozenLoc;

    private final float frozenYaw;
    private final float frozenPitch;
    SwordListenerClosure2(SwordListener l, Location sl, Player v, UUID vid, World w) { listener = l; stunLoc = sl; victim = v; victimId = vid; world = w;
        this.frozenLoc = stunLoc.clone();
        this.frozenYaw = stunLoc.getYaw();
        this.frozenPitch = stunLoc.getPitch();
    }
    int ticks = 0;

    @Override
    public void run() {
        if (!victim.isOnline() || ticks >= 40) {
            listener.stunnedPlayers.remove(victimId);
            cancel(); return;
        }
        Location currentLoc = victim.getLocation();
        // Set exact frozen rotation
        currentLoc.setYaw(frozenYaw);
        currentLoc.setPitch(frozenPitch);
        // Set exact frozen position
        currentLoc.setX(frozenLoc.getX());
        currentLoc.setY(frozenLoc.getY());
        currentLoc.setZ(frozenLoc.getZ());
        victim.teleport(currentLoc);
        if (ticks % 5 == 0) world.spawnParticle(Particle.CHERRY_LEAVES, victim.getLocation().add(0,1,0), 10, 0.3,0.5,0.3, 0.05);
        ticks++;
    }
}
