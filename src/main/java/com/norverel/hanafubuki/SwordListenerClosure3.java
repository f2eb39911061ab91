package com.norverel.hanafubuki;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

class SwordListenerClosure3 extends BukkitRunnable {
    final SwordListener listener;  final Player player; final World world;  final Location center;
    SwordListenerClosure3(SwordListener l, Player p, World w, Location c) { listener = l; player = p; world = w; center = c; }
    int tick = 0;
    final static double RADIUS = 15.0;

    @Override
    public void run() {
        if (tick >= 200 || !player.isOnline()) {
            player.sendMessage(ChatColor.LIGHT_PURPLE + "ꜱᴀᴋᴜʀᴀ ᴅᴏᴍᴀɪɴ ᴇɴᴅᴇᴅ");
            world.playSound(center, Sound.BLOCK_AMETHYST_BLOCK_BREAK, 1.5f, 1.0f);
            for (int i = 0; i < 50; i++) {
                double angle = listener.random.nextDouble() * Math.PI * 2;
                double r = listener.random.nextDouble() * RADIUS;
                world.spawnParticle(Particle.CHERRY_LEAVES, center.clone().add(Math.cos(angle) * r, 2, Math.sin(angle) * r), 1, 0, 1, 0, 0.1);
            }
            cancel(); return;
        }

        if (tick % 2 == 0) {
            for (int i = 0; i < 15; i++) {
                double angle = listener.random.nextDouble() * Math.PI * 2;
                double radius = listener.random.nextDouble() * RADIUS;
                double x = Math.cos(angle) * radius, z = Math.sin(angle) * radius;
                double y = 5.0 + listener.random.nextDouble() * 3.0;
                world.spawnParticle(Particle.CHERRY_LEAVES, center.clone().add(x, y, z), 1, 0, -0.5, 0, 0.05);
            }
        }

        if (tick % 10 == 0) {
            for (int i = 0; i < 32; i++) {
                double angle = (Math.PI * 2 * i) / 32.0;
                double x = Math.cos(angle) * RADIUS, z = Math.sin(angle) * RADIUS;
                world.spawnParticle(Particle.CHERRY_LEAVES, center.clone().add(x, 0.5, z), 3, 0.1, 0.5, 0.1, 0.02);
                world.spawnParticle(Particle.ENCHANT, center.clone().add(x, 0.5, z), 1, 0, 0.5, 0, 0.0);
            }
        }

        if (tick % 40 == 0) world.playSound(center, Sound.BLOCK_AMETHYST_BLOCK_RESONATE, 0.5f, 1.5f);

        for (Entity entity : world.getNearbyEntities(center, RADIUS, RADIUS, RADIUS)) {
            if (!(entity instanceof LivingEntity)) continue;
            LivingEntity living = (LivingEntity) entity;
            double distance = living.getLocation().distance(center);
            if (distance > RADIUS) continue;

            if (entity == player) {
                player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 25, 1, true, false));
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 25, 0, true, false));
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 25, 0, true, false));
            } else {
                if (entity instanceof Player && !world.getPVP()) continue;
                living.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 25, 0, true, false));
                living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 25, 0, true, false));
                if (tick % 20 == 0) {
                    living.damage(1.0, player);
                    world.spawnParticle(Particle.CHERRY_LEAVES, living.getLocation().add(0, 1, 0), 5, 0.3, 0.5, 0.3, 0.02);
                }
            }
        }
        tick++;
    }
}
