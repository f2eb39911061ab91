/*
 * Applies the sword's effects on the server. The constructor reads three passive values from
 * NorveRel's config once and starts a timer that, every 2 ticks, gives anyone holding the sword in
 * either hand regeneration and petal particles. The damage handler heals an attacker holding it in
 * the main hand and sometimes adds damage. Two nested runnables hold a player in place and run a
 * 15-block area effect, using this listener's random source and stunned-player set. Because config
 * is read and the timer scheduled at construction, NorveRel.getInstance() must already be usable
 * then, and shutdown() is what stops the timer.
 */
package com.norverel.hanafubuki;

import com.norverel.core.NorveRel;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class SwordListener implements Listener {

    private final SwordManager swordManager;
    /**
     * Shared with the nested tasks, which draw particle angles and radii from it, and used for the
     * extra-damage roll.
     */
    final Random random = new Random();
    /**
     * Package-private so StunTask can remove a player's UUID when the freeze ends or the player
     * goes offline.
     */
    final Set<UUID> stunnedPlayers = new HashSet<>();

    /**
     * Kept so shutdown() can cancel the repeating task; it is null only until startPassiveMonitor
     * runs.
     */
    private BukkitRunnable passiveMonitor;


    private double healOnHit;
    private double extraDamageChance;
    private double extraDamage;

    public SwordListener(SwordManager swordManager) {
        this.swordManager = swordManager;
        loadConfig();
        startPassiveMonitor();
    }

    private void loadConfig() {
        healOnHit          = NorveRel.getInstance().getConfig().getDouble("hanafubuki.passive.heal_on_hit", 2.0);
        // The chance is stored as a percentage and divided here into a fraction, so the default
        // 20.0 becomes 0.2 for comparison with Random.nextDouble(). All three values are read only
        // here, so a later config change does not reach an existing listener.
        extraDamageChance  = NorveRel.getInstance().getConfig().getDouble("hanafubuki.passive.extra_damage_chance", 20.0) / 100.0;
        extraDamage        = NorveRel.getInstance().getConfig().getDouble("hanafubuki.passive.extra_damage", 4.0);
    }

    private void startPassiveMonitor() {
        passiveMonitor = new BukkitRunnable() {
            // Counts runs, not server ticks. With a 2-tick period, tick % 3 == 0 adds the second
            // particle burst every 6 server ticks.
            int tick = 0;

            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    ItemStack mainHand  = player.getInventory().getItemInMainHand();
                    ItemStack offHand   = player.getInventory().getItemInOffHand();

                    // Either hand counts for the passive effects, unlike onEntityDamage, which
                    // checks only the main hand.
                    boolean hasHanafubuki = swordManager.isHanafubuki(mainHand)
                                         || swordManager.isHanafubuki(offHand);

                    if (hasHanafubuki) {
                        // Renew it only once it has run out: renewed every 2 ticks, it never reaches a tick that heals
                        PotionEffect regeneration = player.getPotionEffect(PotionEffectType.REGENERATION);
                        if (regeneration == null || regeneration.getAmplifier() < 1) {
                            // Duration 40 ticks, amplifier 1 (Regeneration II), marked ambient and
                            // with particles hidden.
                            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 40, 1, true, false));
                        }

                        Location feet = player.getLocation().clone().add(0, 0.1, 0);
                        World world = player.getWorld();
                        world.spawnParticle(Particle.CHERRY_LEAVES, feet, 5, 0.4, 0.1, 0.4, 0.02);
                        if (tick % 3 == 0) {
                            world.spawnParticle(Particle.CHERRY_LEAVES, feet.clone().add(0, 0.2, 0), 3, 0.3, 0.1, 0.3, 0.03);
                        }
                    }
                }
                tick++;
            }
        };
        // Starts at once and repeats every 2 server ticks on the main thread, so the run body may
        // call the Bukkit API directly.
        passiveMonitor.runTaskTimer(NorveRel.getInstance(), 0L, 2L);
    }

    /**
     * ignoreCancelled skips hits that are already cancelled. HIGH priority runs after LOW and
     * NORMAL handlers, so the bonus is added to whatever damage they have set.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) return;

        Player player = (Player) event.getDamager();
        ItemStack hand = player.getInventory().getItemInMainHand();

        if (!swordManager.isHanafubuki(hand)) return;
        if (!(event.getEntity() instanceof LivingEntity)) return;

        LivingEntity victim = (LivingEntity) event.getEntity();
        World world = player.getWorld();
        Location hitLoc = victim.getLocation().add(0, 1, 0);

        // Healing is capped at the max-health attribute: at 19 of 20 health with the default 2.0,
        // the player ends at 20. If the attribute is missing, the heal and its particles are
        // skipped, but the extra-damage roll still happens.
        AttributeInstance maxHealth = player.getAttribute(Attribute.MAX_HEALTH);
        if (maxHealth != null) {
            double newHealth = Math.min(player.getHealth() + healOnHit, maxHealth.getValue());
            player.setHealth(newHealth);

            world.spawnParticle(Particle.HEART,
                player.getLocation().add(0, 2, 0), 3, 0.4, 0.4, 0.4, 0);
            world.spawnParticle(Particle.CHERRY_LEAVES,
                player.getLocation().add(0, 1, 0), 10, 0.4, 0.5, 0.4, 0.05);
        }

        // nextDouble() is uniform in [0, 1), so with 0.2 the bonus lands on about one hit in five.
        // A chance of 0 never triggers, and 100% or more always does.
        if (random.nextDouble() < extraDamageChance) {
            event.setDamage(event.getDamage() + extraDamage);

            world.spawnParticle(Particle.CHERRY_LEAVES, hitLoc, 20, 0.5, 0.5, 0.5, 0.1);
            world.spawnParticle(Particle.CRIT, hitLoc, 12, 0.4, 0.4, 0.4, 0.15);

            world.playSound(hitLoc, Sound.ENTITY_PLAYER_ATTACK_CRIT, 1.3f, 1.2f);
            world.playSound(hitLoc, Sound.BLOCK_AMETHYST_BLOCK_CHIME, 1.0f, 1.8f);

            player.sendMessage(ChatColor.LIGHT_PURPLE + "✦ " + ChatColor.GRAY + "ᴇxᴛʀᴀ ᴅᴀᴍᴀɢᴇ!");
        }

        // This smaller petal burst plays on every qualifying hit, with or without the bonus.
        world.spawnParticle(Particle.CHERRY_LEAVES, hitLoc, 10, 0.4, 0.4, 0.4, 0.06);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
    }


    public void shutdown() {
        if (passiveMonitor != null) passiveMonitor.cancel();
    }

    public void resetCooldowns(UUID id) { /* no-op */ }
    public void resetAllCooldowns()     { /* no-op */ }

    /**
     * Freezes a player at stunLoc. Each run teleports them back to the saved position and facing,
     * for up to 40 runs, and then removes their UUID from the listener's stunned set. How long 40
     * runs lasts depends on the period the task is scheduled with.
     */
    static class StunTask extends BukkitRunnable {
        final SwordListener listener; final Location stunLoc; final Player victim; final UUID victimId; final World world;
        private final Location frozenLoc;

        private final float frozenYaw;
        private final float frozenPitch;
        StunTask(SwordListener listener, Location stunLoc, Player victim, UUID victimId, World world) { this.listener = listener; this.stunLoc = stunLoc; this.victim = victim; this.victimId = victimId; this.world = world;
            // Cloned so that later changes to the caller's Location do not move the freeze point.
            this.frozenLoc = stunLoc.clone();
            this.frozenYaw = stunLoc.getYaw();
            this.frozenPitch = stunLoc.getPitch();
        }
        int ticks = 0;

        @Override
        public void run() {
            // The task also ends early when the victim goes offline, so the stunned set does not
            // keep a player who has left.
            if (!victim.isOnline() || ticks >= 40) {
                listener.stunnedPlayers.remove(victimId);
                cancel(); return;
            }
            // Only coordinates and facing are overwritten, so the teleport target keeps the world
            // of the victim's current location.
            Location currentLoc = victim.getLocation();
            // Set exact frozen rotation
            currentLoc.setYaw(frozenYaw);
            currentLoc.setPitch(frozenPitch);
            // Set exact frozen position
            currentLoc.setX(frozenLoc.getX());
            currentLoc.setY(frozenLoc.getY());
            currentLoc.setZ(frozenLoc.getZ());
            victim.teleport(currentLoc);
            // Particles appear every fifth run, starting with the first.
            if (ticks % 5 == 0) world.spawnParticle(Particle.CHERRY_LEAVES, victim.getLocation().add(0,1,0), 10, 0.3,0.5,0.3, 0.05);
            ticks++;
        }
    }

    /**
     * Runs an area around a fixed center for 200 runs, or until the owner goes offline. It rains
     * petals, draws a 32-point ring at RADIUS, buffs the owner, and weakens, slows and now and
     * then damages other living entities within range. When it ends it plays a closing burst and
     * cancels itself.
     */
    static class SakuraDomainTask extends BukkitRunnable {
        final SwordListener listener;  final Player player; final World world;  final Location center;
        SakuraDomainTask(SwordListener listener, Player player, World world, Location center) { this.listener = listener; this.player = player; this.world = world; this.center = center; }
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
                    // Petals start 5 to 8 blocks above the center and get a downward offset, so
                    // they fall through the area.
                    double y = 5.0 + listener.random.nextDouble() * 3.0;
                    world.spawnParticle(Particle.CHERRY_LEAVES, center.clone().add(x, y, z), 1, 0, -0.5, 0, 0.05);
                }
            }

            if (tick % 10 == 0) {
                for (int i = 0; i < 32; i++) {
                    // Spaces 32 points evenly on the circle: point i sits at i × 2π/32, so i = 8
                    // lands a quarter turn around.
                    double angle = (Math.PI * 2 * i) / 32.0;
                    double x = Math.cos(angle) * RADIUS, z = Math.sin(angle) * RADIUS;
                    world.spawnParticle(Particle.CHERRY_LEAVES, center.clone().add(x, 0.5, z), 3, 0.1, 0.5, 0.1, 0.02);
                    world.spawnParticle(Particle.ENCHANT, center.clone().add(x, 0.5, z), 1, 0, 0.5, 0, 0.0);
                }
            }

            if (tick % 40 == 0) world.playSound(center, Sound.BLOCK_AMETHYST_BLOCK_RESONATE, 0.5f, 1.5f);

            // getNearbyEntities searches a cube with half-size RADIUS. The distance check below
            // trims that to a sphere, so an entity in a cube corner, about 26 blocks away, is
            // skipped.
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
                    // Other players are spared only when the world has PvP turned off; other
                    // living entities are always affected.
                    if (entity instanceof Player && !world.getPVP()) continue;
                    living.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 25, 0, true, false));
                    living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 25, 0, true, false));
                    // Every 20 runs, 1 damage is dealt, with the owner passed as the damaging
                    // entity.
                    if (tick % 20 == 0) {
                        living.damage(1.0, player);
                        world.spawnParticle(Particle.CHERRY_LEAVES, living.getLocation().add(0, 1, 0), 5, 0.3, 0.5, 0.3, 0.02);
                    }
                }
            }
            tick++;
        }
    }
}
