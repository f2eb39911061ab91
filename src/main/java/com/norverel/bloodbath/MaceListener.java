/*
 * Gives the Bloodbath item its held effects and its right-click gravity slam. A repeating task
 * runs every two ticks and grants Speed II and blood particles to each online player holding the
 * item in either hand. A main-hand right-click off cooldown does four things: it stamps the
 * cooldown map, marks the player active, launches them upward and starts a per-tick tracker. That
 * tracker forces a dive once the player drops half a block below the peak, then deals scaled area
 * damage and knockback on landing. The active set makes the fall-damage handler cancel fall
 * damage. Quitting and the reset methods clear the shared maps, and shutdown stops the passive
 * task.
 */
package com.norverel.bloodbath;

import com.norverel.core.NorveRel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class MaceListener implements Listener {

    private final NorveRel plugin;
    private final MaceManager maceManager;
    
    /**
     * Maps each player's UUID to the currentTimeMillis value of their last slam, and the cooldown
     * is measured from that stamp.
     */
    private final Map<UUID, Long> gravitySlamCooldowns = new HashMap<>();
    /**
     * Holds players whose slam is in progress, and onFallDamage cancels FALL damage for anyone in
     * this set.
     */
    private final Set<UUID> gravitySlamActive = new HashSet<>();
    
    private BukkitRunnable passiveMonitor;
    
    // Config values
    private long gravitySlamCooldown;
    private double slamRadius;
    private double baseDamage;
    private double maxDamage;

    /**
     * Reads the config and starts the passive task at once, so each instance runs its own
     * repeating task until shutdown is called.
     */
    public MaceListener(NorveRel plugin, MaceManager maceManager) {
        this.plugin = plugin;
        this.maceManager = maceManager;
        loadConfig();
        startPassiveMonitor();
    }

    private void loadConfig() {
        // Config gives seconds, which are stored as milliseconds: the default 45 becomes 45000 to
        // match the currentTimeMillis arithmetic.
        gravitySlamCooldown = plugin.getConfig().getLong("bloodbath.gravity_slam.cooldown", 45) * 1000;
        slamRadius = plugin.getConfig().getDouble("bloodbath.gravity_slam.radius", 8.0);
        baseDamage = plugin.getConfig().getDouble("bloodbath.gravity_slam.damage", 8.0);
        maxDamage = plugin.getConfig().getDouble("bloodbath.gravity_slam.max_damage", 10.0);
    }
    
    /**
     * Later cooldown checks and new slams use the reloaded values, but ready messages already
     * scheduled keep their old delay.
     */
    public void reloadConfig() {
        loadConfig();
    }

    /**
     * Passive Monitor: Applies Speed effect and blood particles
     */
    private void startPassiveMonitor() {
        passiveMonitor = new BukkitRunnable() {
            int tick = 0;
            
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    ItemStack mainHand = player.getInventory().getItemInMainHand();
                    ItemStack offHand = player.getInventory().getItemInOffHand();
                    
                    // Either hand counts here, though the slam itself reacts only to the main
                    // hand.
                    boolean hasBloodbath = maceManager.isBloodbath(mainHand) || maceManager.isBloodbath(offHand);
                    
                    // The 40-tick Speed II effect is reapplied every 2 ticks, so it never lapses
                    // while the item is held and ends about two seconds after the item is put
                    // away.
                    if (hasBloodbath) {
                        // Speed II while held
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40, 1, true, false));
                        
                        // Blood particles around player
                        Location loc = player.getLocation();
                        World world = player.getWorld();
                        
                        // Blood spiral layers
                        double angle = tick * 0.25;
                        for (int i = 0; i < 3; i++) {
                            // Three strands 120° apart circle the player at radius 1 and advance
                            // 0.25 rad per run. Their height bobs between 0.3 and 0.9 blocks above
                            // the feet.
                            double offset = i * Math.PI * 2 / 3;
                            double x = Math.cos(angle + offset) * 1.0;
                            double z = Math.sin(angle + offset) * 1.0;
                            double y = Math.sin(tick * 0.15 + offset) * 0.3 + 0.6;
                            
                            Particle.DustOptions bloodDust = new Particle.DustOptions(
                                    Color.fromRGB(139, 0, 0), 1.5f
                            );
                            world.spawnParticle(Particle.DUST,
                                    loc.clone().add(x, y, z), 1, 0, 0, 0, 0, bloodDust);
                        }
                        
                        // Dark crimson aura that pulses
                        if (tick % 8 == 0) {
                            // tick % 8 == 0 fires on every eighth run, which is every 16 server
                            // ticks, and this gives the pulse.
                            Particle.DustOptions darkBlood = new Particle.DustOptions(
                                    Color.fromRGB(80, 0, 0), 1.0f
                            );
                            world.spawnParticle(Particle.DUST,
                                    loc.clone().add(0, 0.1, 0), 3, 0.4, 0.1, 0.4, 0, darkBlood);
                            
                            // Crimson sparks
                            world.spawnParticle(Particle.CRIMSON_SPORE,
                                    loc.clone().add(0, 0.2, 0), 2, 0.3, 0.1, 0.3, 0.01);
                        }
                    }
                }
                tick++;
            }
        };
        // Starts with no delay and runs every 2 ticks, which is 10 times a second at 20 ticks per
        // second.
        passiveMonitor.runTaskTimer(NorveRel.getInstance(), 0L, 2L);
    }

    /**
     * Mace Slam: Right-click to launch yourself into the air
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // PlayerInteractEvent can fire once per hand, and only the main-hand call passes, so one
        // click triggers at most one slam.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        
        if (!maceManager.isBloodbath(hand)) return;
        
        // Left clicks and physical actions fall through, and cancelling a right-click stops the
        // normal use of the clicked block or item.
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            event.setCancelled(true);
            handleGravitySlam(player);
        }
    }

    /**
     * Handle Mace Slam - Launch player skyward
     */
    private void handleGravitySlam(Player player) {
        UUID id = player.getUniqueId();
        long now = System.currentTimeMillis();
        
        // Check cooldown
        if (gravitySlamCooldowns.containsKey(id)) {
            // Example: with a 45000 ms cooldown and a last slam 30500 ms ago, remaining is 14500,
            // which is shown as 14s because integer division truncates.
            long remaining = gravitySlamCooldown - (now - gravitySlamCooldowns.get(id));
            if (remaining > 0) {
                player.sendMessage(ChatColor.DARK_RED + "ɢʀᴀᴠɪᴛʏ ꜱʟᴀᴍ ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ: " + ChatColor.GRAY + (remaining / 1000) + "ꜱ");
                return;
            }
        }
        
        // Set cooldown
        gravitySlamCooldowns.put(id, now);
        // The active flag is set before launch, so fall damage is cancelled for the whole flight.
        gravitySlamActive.add(id);
        
        // Show cooldown ready message (delayed)
        player.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "💥 ɢʀᴀᴠɪᴛʏ ꜱʟᴀᴍ!");
        BukkitRunnable readyMsg = new BukkitRunnable() {
            @Override
            public void run() {
                // Only for this use (a reset may have started a newer cooldown)
                if (player.isOnline() && Long.valueOf(now).equals(gravitySlamCooldowns.get(id))) {
                    // If a reset removed the entry, get returns null and equals is false, so the
                    // message is skipped.
                    player.sendMessage(ChatColor.DARK_RED + "ɢʀᴀᴠɪᴛʏ ꜱʟᴀᴍ ɪꜱ ʀᴇᴀᴅʏ");
                }
            }
        };
        // Converts milliseconds to server ticks at 50 ms each, so 45000 / 50 = 900 ticks.
        readyMsg.runTaskLater(NorveRel.getInstance(), gravitySlamCooldown / 50);
        
        World world = player.getWorld();
        Location startLoc = player.getLocation();
        
        // Launch player into the air
        player.setVelocity(new org.bukkit.util.Vector(0, 1.8, 0));
        
        // Launch sounds
        world.playSound(startLoc, Sound.ENTITY_ENDER_DRAGON_FLAP, 2, 0.5f);
        world.playSound(startLoc, Sound.ENTITY_WITHER_SHOOT, 1.5f, 1.2f);
        world.playSound(startLoc, Sound.ITEM_TRIDENT_RIPTIDE_3, 1.5f, 0.8f);
        
        // Blood explosion at launch
        Particle.DustOptions launchDust = new Particle.DustOptions(Color.fromRGB(180, 0, 0), 3.0f);
        for (int i = 0; i < 30; i++) {
            double angle = Math.PI * 2 * i / 30;
            double x = Math.cos(angle) * 2;
            double z = Math.sin(angle) * 2;
            world.spawnParticle(Particle.DUST,
                    startLoc.clone().add(x, 0.5, z), 1, 0, 0, 0, 0, launchDust);
        }
        
        world.spawnParticle(Particle.EXPLOSION,
                startLoc.clone().add(0, 0.5, 0), 5, 0.5, 0.5, 0.5, 0);
        
        // Track player's airborne state
        new BukkitRunnable() {
            int tick = 0;
            // Starts at the launch height and only ever rises, so it records the peak of the jump.
            double maxHeight = startLoc.getY();
            boolean descending = false;
            
            @Override
            public void run() {
                // After 101 runs, which is about five seconds, or after a logout, the tracker ends
                // without an impact and clears the active flag.
                if (!player.isOnline() || tick > 100) {
                    gravitySlamActive.remove(player.getUniqueId());
                    cancel();
                    return;
                }
                
                Location currentLoc = player.getLocation();
                double currentHeight = currentLoc.getY();
                
                // Track max height
                if (currentHeight > maxHeight) {
                    maxHeight = currentHeight;
                }
                
                // Check if player fell 0.5 blocks below max height
                if (!descending && currentHeight < maxHeight - 0.5) {
                    // The descending flag makes the -2.5 downward push happen once, rather than
                    // being reapplied on every tick.
                    descending = true;
                    player.setVelocity(new org.bukkit.util.Vector(0, -2.5, 0));
                    world.playSound(currentLoc, Sound.ENTITY_WARDEN_SONIC_CHARGE, 1.5f, 0.8f);
                }
                
                // Blood trail while airborne
                Particle.DustOptions trailDust = new Particle.DustOptions(Color.fromRGB(139, 0, 0), 2.0f);
                world.spawnParticle(Particle.DUST,
                        currentLoc.clone().add(0, 1.0, 0), 8, 0.4, 0.4, 0.4, 0.05, trailDust);
                
                world.spawnParticle(Particle.CRIMSON_SPORE,
                        currentLoc.clone().add(0, 0.5, 0), 5, 0.3, 0.3, 0.3, 0.03);
                
                // Wind sound while airborne
                if (tick % 5 == 0) {
                    world.playSound(currentLoc, Sound.ENTITY_PHANTOM_FLAP, 0.6f, 
                            descending ? 0.8f : 1.5f);
                }
                
                // Check if landed
                if (descending && player.isOnGround()) {
                    // Landing counts only after descending is set, so standing on the ground in
                    // the launch tick cannot trigger the impact. Fall distance is the peak minus
                    // the landing height: a peak of 75 and a landing at 64 gives 11.
                    double fallDistance = maxHeight - currentLoc.getY();
                    executeGravitySlam(player, currentLoc, fallDistance);
                    gravitySlamActive.remove(player.getUniqueId());
                    cancel();
                }
                
                tick++;
            }
        }.runTaskTimer(NorveRel.getInstance(), 0L, 1L);
    }

    /**
     * Execute the gravity slam impact
     */
    private void executeGravitySlam(Player player, Location impactLoc, double fallDistance) {
        World world = impactLoc.getWorld();
        
        // Calculate damage based on fall distance
        double damageMultiplier = 1.0 + (fallDistance / 10.0);
        // With the defaults 8 and 10, a fall of 2 gives 8 × 1.2 = 9.6. Any fall of 2.5 or more
        // reaches the cap of 10.
        double finalDamage = Math.min(baseDamage * damageMultiplier, maxDamage);
        
        // Impact explosion effects
        world.playSound(impactLoc, Sound.ENTITY_GENERIC_EXPLODE, 2, 0.4f);
        world.playSound(impactLoc, Sound.BLOCK_ANVIL_LAND, 2, 0.3f);
        world.playSound(impactLoc, Sound.ENTITY_WARDEN_SONIC_BOOM, 1.5f, 0.6f);
        world.playSound(impactLoc, Sound.ITEM_TOTEM_USE, 0.8f, 0.5f);
        
        // Expanding shockwave ring
        new BukkitRunnable() {
            int tick = 0;
            
            @Override
            public void run() {
                if (tick >= 15) {
                    cancel();
                    return;
                }
                
                // The ring grows by slamRadius/15 per run. With radius 8 it goes from about 0.53
                // at tick 0 to 8.0 at tick 14, and the task stops at tick 15.
                double radius = (tick + 1) * (slamRadius / 15.0);
                
                // Blood shockwave ring
                for (int i = 0; i < 40; i++) {
                    double angle = Math.PI * 2 * i / 40;
                    double x = Math.cos(angle) * radius;
                    double z = Math.sin(angle) * radius;
                    
                    Particle.DustOptions ringDust = new Particle.DustOptions(
                            Color.fromRGB(200, 0, 0), 2.5f
                    );
                    world.spawnParticle(Particle.DUST,
                            impactLoc.clone().add(x, 0.2, z), 2, 0, 0.2, 0, 0, ringDust);
                    
                    // Crimson sparks on ring
                    world.spawnParticle(Particle.CRIMSON_SPORE,
                            impactLoc.clone().add(x, 0.1, z), 1, 0, 0.1, 0, 0.02);
                }
                
                tick++;
            }
        }.runTaskTimer(NorveRel.getInstance(), 0L, 1L);
        
        // Central explosion particles
        Particle.DustOptions explosionDust = new Particle.DustOptions(Color.fromRGB(180, 0, 0), 3.5f);
        world.spawnParticle(Particle.DUST,
                impactLoc.clone().add(0, 0.5, 0), 150, 3.0, 0.5, 3.0, 0.2, explosionDust);
        
        world.spawnParticle(Particle.EXPLOSION_EMITTER,
                impactLoc.clone().add(0, 0.5, 0), 5);
        
        // Lava particles for extra impact
        world.spawnParticle(Particle.LAVA,
                impactLoc.clone().add(0, 0.5, 0), 30, 2.0, 0.5, 2.0, 0);
        
        // Damage nearby entities
        for (Entity entity : world.getNearbyEntities(impactLoc, slamRadius, slamRadius, slamRadius)) {
            // Non-living entities and the slammer are skipped. Players are also skipped when the
            // world has PvP off, but mobs are still hit.
            if (!(entity instanceof LivingEntity) || entity == player) continue;
            
            // PvP check for players
            if (entity instanceof Player && !world.getPVP()) continue;
            
            LivingEntity victim = (LivingEntity) entity;
            double distance = victim.getLocation().distance(impactLoc);
            
            // getNearbyEntities searched a cube of half-size slamRadius, and this distance to the
            // victim's feet trims its corners to a sphere.
            if (distance <= slamRadius) {
                // Damage with fall-off
                double distanceScale = 1.0 - (distance / slamRadius);
                // Damage falls off linearly: at 4 blocks with radius 8 the scale is 0.5, so a
                // capped 10 becomes 5, and at the edge it is 0.
                double damage = finalDamage * distanceScale;
                
                // Apply damage as the slammer's, so game modes, protection and kill credit apply
                victim.damage(damage, player);
                
                // Powerful knockback
                org.bukkit.util.Vector knockback = victim.getLocation().toVector()
                        .subtract(impactLoc.toVector());
                
                // normalize divides by the length, so an offset under 0.1 blocks gets a straight
                // upward push instead.
                if (knockback.lengthSquared() > 0.01) {
                    // Speed scales with closeness, with length 1.5 × 0.5 = 0.75 at half radius
                    // before Y is reset. Y is then fixed at 0.6 whatever the height difference.
                    knockback.normalize().multiply(1.5 * distanceScale).setY(0.6);
                    victim.setVelocity(knockback);
                } else {
                    victim.setVelocity(new org.bukkit.util.Vector(0, 0.6, 0));
                }
                
                // Blood on victim
                Particle.DustOptions hitDust = new Particle.DustOptions(Color.fromRGB(200, 0, 0), 2.5f);
                world.spawnParticle(Particle.DUST,
                        victim.getLocation().add(0, 1.0, 0), 25, 0.5, 0.7, 0.5, 0.15, hitDust);
                
                // Damage indicators
                world.spawnParticle(Particle.DAMAGE_INDICATOR,
                        victim.getLocation().add(0, 1.5, 0), 15, 0.4, 0.5, 0.4, 0.2);
                
                // Hit sound
                world.playSound(victim.getLocation(), Sound.ENTITY_PLAYER_HURT, 1.0f, 0.7f);
            }
        }
    }

    /**
     * Player quit - cleanup
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        // Keep a cooldown that is still running, or rejoining would skip it
        if (System.currentTimeMillis() - gravitySlamCooldowns.getOrDefault(id, 0L) >= gravitySlamCooldown) {
            // Example with 45 s: a slam 10 s before quitting keeps its entry, and one 50 s before
            // is removed. A missing entry defaults to 0, which counts as expired.
            gravitySlamCooldowns.remove(id);
        }
        gravitySlamActive.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Prevent fall damage during gravity slam
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onFallDamage(EntityDamageEvent event) {
        // Runs at HIGHEST priority, after handlers of lower priority, and acts only on FALL damage
        // to players.
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL) return;
        if (!(event.getEntity() instanceof Player)) return;
        
        Player player = (Player) event.getEntity();
        if (gravitySlamActive.contains(player.getUniqueId())) {
            event.setCancelled(true); // Completely remove fall damage during slam
        }
    }

    /**
     * Shutdown the passive monitor
     */
    public void shutdown() {
        // Stops only the passive task, because tracker and shockwave tasks hold no field here and
        // are not cancelled.
        if (passiveMonitor != null) {
            passiveMonitor.cancel();
        }
    }
    
    /**
     * Reset cooldowns for a player
     */
    public void resetCooldowns(UUID playerId) {
        // Clearing the stamp lets the next right-click slam at once, and it silences any ready
        // message scheduled for the old stamp.
        gravitySlamCooldowns.remove(playerId);
        // Dropping the flag mid-slam leaves the tracker running, but the landing's fall damage is
        // no longer cancelled.
        gravitySlamActive.remove(playerId);
    }
    
    /**
     * Reset all cooldowns
     */
    public void resetAllCooldowns() {
        // Does what resetCooldowns does, for every player.
        gravitySlamCooldowns.clear();
        gravitySlamActive.clear();
    }
}
