/*
 * Adds three abilities to the King's Blade, each tied to the item being held in the main hand.
 * Sneak plus right-click arms Overcharge, which multiplies the next melee hit. Sneak plus
 * swap-hands triggers Execute, a dash toward a target followed by direct health loss. A run of
 * critical hits against another player applies a Royal Stun that pins the victim in place.
 * Per-player state lives in the maps and sets below and is shared by the event handlers, the
 * scheduled tasks they start, the quit handler and the reset methods.
 */
package com.norverel.kingsblade;

import com.norverel.core.NorveRel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class KingsBladeListener implements Listener {
    
    /**
     * Only consulted through isKingsBlade, to decide whether a held item enables any of the
     * abilities.
     */
    private final KingsBladeManager kingsBladeManager;
    
    // ═══════════════════════════════════════════════════════
    // COOLDOWNS & STATE TRACKING
    // ═══════════════════════════════════════════════════════
    
    private final Map<UUID, Long> overchargeCooldowns = new HashMap<>();
    /**
     * Both cooldown maps hold the wall-clock millisecond at which each player last used the
     * ability. Scheduled "ready" tasks also treat that value as a token: they speak only if it
     * still equals the time they captured.
     */
    private final Map<UUID, Long> executeCooldowns = new HashMap<>();
    /**
     * Expiry time in milliseconds, set and removed together with overchargeActive; the damage
     * handler checks both entries before applying the multiplier.
     */
    private final Map<UUID, Long> overchargeActiveUntil = new HashMap<>();
    /**
     * Membership means the player's next qualifying hit is boosted. It also keeps the spiral
     * particle task alive, so removing an id stops that animation on its next tick.
     */
    private final Set<UUID> overchargeActive = new HashSet<>();
    /**
     * Consecutive critical hits per attacker, counted across all victims rather than per target.
     */
    private final Map<UUID, Integer> hitCounter = new HashMap<>();
    /**
     * Ids of players currently held by a freeze task, so a second stun cannot start a competing
     * task on the same victim.
     */
    private final Set<UUID> stunnedEntities = new HashSet<>();
    
    // Configuration cache
    private long overchargeCooldown;
    /**
     * Cooldown values are stored in milliseconds after loadConfig converts them from configured
     * seconds.
     */
    private long executeCooldown;
    /**
     * Read directly as milliseconds, unlike the two cooldowns. The default 10000 gives 200 ticks
     * once divided by 50.
     */
    private long overchargeWindow;
    private double overchargeDamageMultiplier;
    private double executeDamage;
    private double executeRange;
    private int stunHitThreshold;
    /**
     * Measured in ticks. It serves both as the potion duration and as the freeze task's tick
     * count, so the default 60 lasts 3 seconds.
     */
    private int stunDuration;
    
    /**
     * Config is read once here. Later config edits have no effect until a new listener is
     * constructed.
     */
    public KingsBladeListener(KingsBladeManager kingsBladeManager) {
        this.kingsBladeManager = kingsBladeManager;
        loadConfig();
    }
    
    private void loadConfig() {
        // For example, a configured 80 becomes 80000 ms, which the scheduling code divides by 50
        // to wait 1600 ticks.
        this.overchargeCooldown = NorveRel.getInstance().getConfig().getLong("kingsblade.overcharge.cooldown", 80) * 1000L;
        this.executeCooldown = NorveRel.getInstance().getConfig().getLong("kingsblade.execute.cooldown", 120) * 1000L;
        this.overchargeWindow = NorveRel.getInstance().getConfig().getLong("kingsblade.overcharge.window", 10000);
        this.overchargeDamageMultiplier = NorveRel.getInstance().getConfig().getDouble("kingsblade.overcharge.damage_multiplier", 1.5);
        this.executeDamage = NorveRel.getInstance().getConfig().getDouble("kingsblade.execute.damage", 6.0);
        this.executeRange = NorveRel.getInstance().getConfig().getDouble("kingsblade.execute.range", 3.0);
        this.stunHitThreshold = NorveRel.getInstance().getConfig().getInt("kingsblade.royal_stun.hits_required", 10);
        this.stunDuration = NorveRel.getInstance().getConfig().getInt("kingsblade.royal_stun.stun_duration", 60);
    }
    
    // ═══════════════════════════════════════════════════════
    // OVERCHARGE - Shift + Right Click
    // ═══════════════════════════════════════════════════════
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // The interact event fires once per hand; this keeps only the main-hand call so one click
        // cannot trigger the ability twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        
        // Must be holding King's Blade
        if (!kingsBladeManager.isKingsBlade(hand)) return;
        
        // Must be shift + right click
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // Without sneaking, the click passes through untouched and keeps its normal behaviour.
        if (!player.isSneaking()) return;
        
        // Cancel default right-click behavior
        event.setCancelled(true);
        
        // Activate Overcharge
        handleOvercharge(player);
    }
    
    // ═══════════════════════════════════════════════════════
    // EXECUTE - Shift + Swap Hands (F)
    // ═══════════════════════════════════════════════════════
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        // The check uses the main-hand item as it is before the swap, because the event can still
        // be cancelled.
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        
        // Must be holding King's Blade
        if (!kingsBladeManager.isKingsBlade(mainHand)) return;
        
        // Cancel default F behavior and activate Execute while sneaking
        if (player.isSneaking()) {
            // Cancelling stops the items from swapping. When the player is not sneaking, F swaps
            // the blade as usual.
            event.setCancelled(true);
            handleExecute(player);
        }
    }
    
    // ═══════════════════════════════════════════════════════
    // OVERCHARGE ABILITY IMPLEMENTATION
    // ═══════════════════════════════════════════════════════
    
    private void handleOvercharge(Player player) {
        // Activation records the cooldown first, then starts three tasks: a spiral animation, a
        // "ready" notice and an expiry.
        UUID playerId = player.getUniqueId();
        long now = System.currentTimeMillis();
        
        // Check cooldown
        if (overchargeCooldowns.containsKey(playerId)) {
            // On first use there is no entry, so the cooldown check is skipped entirely.
            long elapsed = now - overchargeCooldowns.get(playerId);
            if (elapsed < overchargeCooldown) {
                // Integer division truncates. For example, elapsed 79500 of 80000 leaves 500 ms,
                // which is shown as 0s.
                long remaining = (overchargeCooldown - elapsed) / 1000L;
                player.sendMessage(ChatColor.YELLOW + "ᴏᴠᴇʀᴄʜᴀʀɢᴇ ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ: " + ChatColor.GRAY + remaining + "ꜱ");
                return;
            }
        }
        
        // Activate Overcharge
        overchargeCooldowns.put(playerId, now);
        // The set and the expiry entry are written together; onEntityDamage needs both of them to
        // fire.
        overchargeActive.add(playerId);
        overchargeActiveUntil.put(playerId, now + overchargeWindow);
        
        // Visual & Audio Feedback
        player.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "⚡ ᴏᴠᴇʀᴄʜᴀʀɢᴇ ᴀᴄᴛɪᴠᴀᴛᴇᴅ!");
        player.sendMessage(ChatColor.YELLOW + "ɴᴇxᴛ ᴀᴛᴛᴀᴄᴋ ᴅᴇᴀʟꜱ 1.5x ᴅᴀᴍᴀɢᴇ!");
        
        // Particle effects
        World world = player.getWorld();
        // The location is captured once, so the spiral stays at the spot where Overcharge was
        // activated even if the player moves.
        Location loc = player.getLocation();
        
        // Lightning swirl around player
        world.playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1.0f, 1.5f);
        world.playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.8f);
        
        // Create spinning particle effect
        world.spawnParticle(Particle.ELECTRIC_SPARK, loc.clone().add(0, 1, 0), 50, 0.5, 0.5, 0.5, 0.2);
        world.spawnParticle(Particle.END_ROD, loc.clone().add(0, 1, 0), 30, 0.3, 0.5, 0.3, 0.1);
        
        // Spiral particles
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                // The task stops after 200 ticks, on logout, or as soon as Overcharge is consumed
                // or expires, whichever comes first.
                if (!player.isOnline() || ticks >= 200 || !overchargeActive.contains(playerId)) {
                    cancel();
                    return;
                }
                
                // The angle advances 0.3 radians per tick. With i at 0 and 1, the offsets 0 and π
                // place two sparks on opposite sides of a 1.5-block circle, bobbing 0.5 blocks
                // around a height of 1.
                double angle = ticks * 0.3;
                for (int i = 0; i < 2; i++) {
                    double offset = i * Math.PI;
                    double x = Math.cos(angle + offset) * 1.5;
                    double z = Math.sin(angle + offset) * 1.5;
                    double y = Math.sin(ticks * 0.2) * 0.5 + 1.0;
                    
                    world.spawnParticle(Particle.ELECTRIC_SPARK, 
                        loc.clone().add(x, y, z), 1, 0, 0, 0, 0);
                }
                ticks++;
            }
        }.runTaskTimer(NorveRel.getInstance(), 0L, 1L);
        
        // Schedule cooldown notification
        new BukkitRunnable() {
            // The delay divides milliseconds by 50 because a server tick lasts 50 ms, for example
            // 80000 / 50 = 1600 ticks.
            @Override
            public void run() {
                // Only for this use (a reset may have started a newer cooldown)
                if (player.isOnline() && Long.valueOf(now).equals(overchargeCooldowns.get(playerId))) {
                    player.sendMessage(ChatColor.YELLOW + "ᴏᴠᴇʀᴄʜᴀʀɢᴇ ɪꜱ ʀᴇᴀᴅʏ");
                }
            }
        }.runTaskLater(NorveRel.getInstance(), overchargeCooldown / 50L);
        
        // Schedule overcharge expiration
        new BukkitRunnable() {
            @Override
            public void run() {
                // The membership check keeps a hit that already consumed Overcharge from producing
                // an "expired" message here.
                if (overchargeActive.contains(playerId)) {
                    overchargeActive.remove(playerId);
                    overchargeActiveUntil.remove(playerId);
                    if (player.isOnline()) {
                        player.sendMessage(ChatColor.GRAY + "ᴏᴠᴇʀᴄʜᴀʀɢᴇ ᴇxᴘɪʀᴇᴅ");
                    }
                }
            }
        }.runTaskLater(NorveRel.getInstance(), overchargeWindow / 50L);
    }
    
    // ═══════════════════════════════════════════════════════
    // EXECUTE ABILITY IMPLEMENTATION
    // ═══════════════════════════════════════════════════════
    
    private void handleExecute(Player player) {
        // The cooldown starts whether or not a target is found, so a whiff still costs the full
        // Execute cooldown.
        UUID playerId = player.getUniqueId();
        long now = System.currentTimeMillis();
        
        // Check cooldown
        if (executeCooldowns.containsKey(playerId)) {
            // The same cooldown arithmetic as Overcharge, applied to the separate executeCooldowns
            // map.
            long elapsed = now - executeCooldowns.get(playerId);
            if (elapsed < executeCooldown) {
                long remaining = (executeCooldown - elapsed) / 1000L;
                player.sendMessage(ChatColor.YELLOW + "ᴇxᴇᴄᴜᴛᴇ ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ: " + ChatColor.GRAY + remaining + "ꜱ");
                return;
            }
        }
        
        // Activate Execute
        executeCooldowns.put(playerId, now);
        
        player.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "⚔ ᴇxᴇᴄᴜᴛᴇ!");
        
        // Visual & Audio Feedback
        World world = player.getWorld();
        // The feet position at activation, used for the sounds and as the origin of the dash
        // direction.
        Location startLoc = player.getLocation();
        
        // Find a living target in the line of sight
        RayTraceResult rayTrace = player.getWorld().rayTraceEntities(
            player.getEyeLocation(), 
            player.getEyeLocation().getDirection(), 
            10.0,
            entity -> entity instanceof LivingEntity && entity != player
        );
        
        // The trace reaches up to 10 blocks and skips the caster. The instanceof test also covers
        // a result whose hit is a block rather than an entity.
        if (rayTrace == null || !(rayTrace.getHitEntity() instanceof LivingEntity)) {
            // No target - dash forward with particle effect
            Vector direction = player.getLocation().getDirection().normalize();
            // The launch is horizontal direction times 1.5, with the vertical component forced to
            // 0.3 so the dash hops slightly regardless of pitch.
            player.setVelocity(direction.multiply(1.5).setY(0.3));
            
            world.playSound(startLoc, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.5f, 0.8f);
            world.playSound(startLoc, Sound.ENTITY_PHANTOM_FLAP, 1.0f, 1.2f);
            // add mutates startLoc, so the CRIT burst on the next line also spawns one block up.
            world.spawnParticle(Particle.SWEEP_ATTACK, startLoc.add(0, 1, 0), 5);
            world.spawnParticle(Particle.CRIT, startLoc, 15, 0.3, 0.3, 0.3, 0.1);
            
            // The no-target branch returns early, so it needs its own copy of the ready notice.
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Only for this use (a reset may have started a newer cooldown)
                    if (player.isOnline() && Long.valueOf(now).equals(executeCooldowns.get(playerId))) {
                        player.sendMessage(ChatColor.YELLOW + "ᴇxᴇᴄᴜᴛᴇ ɪꜱ ʀᴇᴀᴅʏ");
                    }
                }
            }.runTaskLater(NorveRel.getInstance(), executeCooldown / 50L);
            return;
        }
        
        LivingEntity target = (LivingEntity) rayTrace.getHitEntity();
        Location targetLoc = target.getLocation();
        
        // Dash toward target
        Vector direction = targetLoc.toVector().subtract(startLoc.toVector()).normalize();
        // The direction runs from feet to feet. A target above or below the player still yields a
        // fixed 0.3 upward velocity.
        player.setVelocity(direction.multiply(1.5).setY(0.3));
        
        world.playSound(startLoc, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.5f, 0.8f);
        world.playSound(startLoc, Sound.ENTITY_PHANTOM_FLAP, 1.0f, 1.2f);
        
        // Damage after brief dash delay
        new BukkitRunnable() {
            @Override
            public void run() {
                // The damage task simply does nothing if the caster logged off or the target died
                // or despawned during the 10-tick dash.
                if (!player.isOnline() || !target.isValid()) return;
                
                // Check if player is close enough
                double distance = player.getLocation().distance(target.getLocation());
                // Execute hits only if the dash actually closed to within executeRange, measured
                // 10 ticks after launch. A blocked dash deals nothing, but the cooldown still
                // runs.
                if (distance <= executeRange) {
                    // Deal execute damage
                    double currentHealth = target.getHealth();
                    // For example, 20 health minus 6 leaves 14, while 4 health minus 6 is clamped
                    // to 0 instead of a negative value.
                    double newHealth = Math.max(0, currentHealth - executeDamage);
                    // Setting health directly raises no damage-by-entity event. Overcharge and the
                    // Royal Stun counter therefore never see Execute damage, and armor does not
                    // reduce it.
                    target.setHealth(newHealth);
                    
                    // Visual effects
                    world.playSound(target.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 2.0f, 0.5f);
                    world.playSound(target.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_IMPACT, 1.0f, 1.5f);
                    world.spawnParticle(Particle.SWEEP_ATTACK, target.getLocation().add(0, 1, 0), 5);
                    world.spawnParticle(Particle.CRIT, target.getLocation().add(0, 1, 0), 30, 0.5, 0.5, 0.5, 0.2);
                    
                    player.sendMessage(ChatColor.GOLD + "☠ " + ChatColor.YELLOW + "ᴇxᴇᴄᴜᴛᴇᴅ!");
                }
            }
        }.runTaskLater(NorveRel.getInstance(), 10L); // 0.5 second delay for dash
        
        // Schedule cooldown notification
        new BukkitRunnable() {
            // This is the with-target counterpart of the notice scheduled in the no-target branch.
            @Override
            public void run() {
                // Only for this use (a reset may have started a newer cooldown)
                if (player.isOnline() && Long.valueOf(now).equals(executeCooldowns.get(playerId))) {
                    player.sendMessage(ChatColor.YELLOW + "ᴇxᴇᴄᴜᴛᴇ ɪꜱ ʀᴇᴀᴅʏ");
                }
            }
        }.runTaskLater(NorveRel.getInstance(), executeCooldown / 50L);
    }
    
    // ═══════════════════════════════════════════════════════
    // OVERCHARGE DAMAGE INTERCEPTION
    // ═══════════════════════════════════════════════════════
    
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only direct melee by a player qualifies; projectiles report the projectile as the
        // damager.
        if (!(event.getDamager() instanceof Player)) return;
        
        Player player = (Player) event.getDamager();
        ItemStack hand = player.getInventory().getItemInMainHand();
        
        if (!kingsBladeManager.isKingsBlade(hand)) return;
        
        UUID playerId = player.getUniqueId();
        
        // Check if overcharge is active
        if (!overchargeActive.contains(playerId)) return;
        
        // Check if overcharge hasn't expired
        long now = System.currentTimeMillis();
        Long expiresAt = overchargeActiveUntil.get(playerId);
        // The time check covers the gap before the expiry task runs. An entry past its time is not
        // applied, but it is left in place for that task to clear.
        if (expiresAt == null || now > expiresAt) return;
        
        // Apply overcharge multiplier
        double originalDamage = event.getDamage();
        // HIGHEST priority means the multiplier applies to the damage as changed by earlier
        // handlers. For example, 8 damage × 1.5 becomes 12.0.
        event.setDamage(originalDamage * overchargeDamageMultiplier);
        
        // Remove overcharge active state (consumed on hit)
        overchargeActive.remove(playerId);
        // Clearing both entries makes Overcharge single-use. It also ends the spiral task and
        // silences the pending expiry message.
        overchargeActiveUntil.remove(playerId);
        
        // Feedback
        World world = player.getWorld();
        // getLocation returns a new Location, so raising it for the sparks does not move the
        // entity. The CRIT burst reuses the raised point.
        Location loc = event.getEntity().getLocation();
        
        world.playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.5f);
        world.playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_IMPACT, 1.0f, 2.0f);
        world.spawnParticle(Particle.ELECTRIC_SPARK, loc.add(0, 1, 0), 50, 0.5, 0.5, 0.5, 0.3);
        world.spawnParticle(Particle.CRIT, loc, 30, 0.5, 0.5, 0.5, 0.2);
        
        // Reports the final event damage after the multiplier, formatted to one decimal place.
        player.sendMessage(ChatColor.GOLD + "⚡ " + ChatColor.YELLOW + "ᴏᴠᴇʀᴄʜᴀʀɢᴇ ꜱᴛʀɪᴋᴇ! " + ChatColor.GRAY + "(" + String.format("%.1f", event.getDamage()) + " ᴅᴀᴍᴀɢᴇ)");
    }
    
    // ═══════════════════════════════════════════════════════
    // ROYAL STUN PASSIVE - 10 Critical Hits in Row
    // ═══════════════════════════════════════════════════════
    
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onRoyalStunHit(EntityDamageByEntityEvent event) {
        // Royal Stun applies only player against player. Hits on mobs neither count nor reset the
        // streak.
        if (!(event.getDamager() instanceof Player)) return;
        if (!(event.getEntity() instanceof Player)) return;
        
        Player player = (Player) event.getDamager();
        Player target = (Player) event.getEntity();
        ItemStack hand = player.getInventory().getItemInMainHand();
        
        // This runs at NORMAL priority, before onEntityDamage, on the same event.
        if (!kingsBladeManager.isKingsBlade(hand)) return;
        
        // Check if this is a critical hit
        boolean isCrit = player.getFallDistance() > 0.0f 
            && !player.isOnGround() 
            && !player.isInWater() 
            && !player.hasPotionEffect(PotionEffectType.BLINDNESS);
        
        // Crits are judged from the attacker's state alone: falling, airborne, not in water and
        // not blinded. Any other hit with the blade sets the streak back to 0.
        if (!isCrit) {
            // Reset counter on non-crit
            hitCounter.put(player.getUniqueId(), 0);
            return;
        }
        
        UUID playerId = player.getUniqueId();
        UUID targetId = target.getUniqueId();
        
        // Increment hit counter
        int crits = hitCounter.getOrDefault(playerId, 0) + 1;
        // For example, with the default threshold of 10, the tenth consecutive crit triggers the
        // stun and the first nine show progress.
        hitCounter.put(playerId, crits);
        
        // Check if royal stun triggered
        if (crits >= stunHitThreshold) {
            // The streak is spent as soon as the threshold is reached, even if the stun is then
            // refused below.
            hitCounter.put(playerId, 0);
            
            // Prevent stunning an entity that is already stunned
            if (stunnedEntities.contains(targetId)) {
                return;
            }
            
            // Marked before the freeze task starts; the task itself removes the mark when it ends.
            stunnedEntities.add(targetId);
            
            // Apply stun effect (Slowness 255 + Jump Boost 250)
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, stunDuration, 255, false, false));
            // Durations are in ticks and amplifiers are zero-based. Both effects hide particles
            // and icons because of the two false flags.
            target.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, stunDuration, 250, false, false));
            
            World world = target.getWorld();
            Location stunLoc = target.getLocation();
            
            // Golden stun particles around target
            world.spawnParticle(Particle.DUST, stunLoc.clone().add(0, 0.1, 0), 50, 0.3, 0.1, 0.3, 0.0, 
                new Particle.DustOptions(Color.YELLOW, 1.5f));
            
            // Rotational lock - freeze position for the stun duration
            new BukkitRunnable() {
                int ticks = 0;
                // The position and facing are snapshot once at stun time, and every tick restores
                // them.
                final Location frozenLoc = stunLoc.clone();
                final float frozenYaw = stunLoc.getYaw();
                final float frozenPitch = stunLoc.getPitch();
                
                @Override
                public void run() {
                    // The task runs for stunDuration ticks, or stops early if the target becomes
                    // invalid, for example by dying or logging out.
                    if (!target.isValid() || ticks >= stunDuration) {
                        stunnedEntities.remove(targetId);
                        cancel();
                        return;
                    }
                    
                    // Keep target frozen in place
                    Location currentLoc = target.getLocation();
                    currentLoc.setYaw(frozenYaw);
                    currentLoc.setPitch(frozenPitch);
                    currentLoc.setX(frozenLoc.getX());
                    currentLoc.setY(frozenLoc.getY());
                    currentLoc.setZ(frozenLoc.getZ());
                    
                    // Only x, y, z, yaw and pitch are overwritten. The world comes from the
                    // current location, and the teleport undoes any movement or knockback each
                    // tick.
                    target.teleport(currentLoc);
                    
                    // Particle effect every 5 ticks
                    if (ticks % 5 == 0) {
                        // With the default 60 ticks, bursts fall on ticks 0, 5, up to 55, which
                        // makes 12 of them.
                        world.spawnParticle(Particle.DUST, target.getLocation().add(0, 0.1, 0), 10, 0.3, 0.1, 0.3, 0.0, 
                            new Particle.DustOptions(Color.YELLOW, 1.5f));
                    }
                    ticks++;
                }
            }.runTaskTimer(NorveRel.getInstance(), 0L, 1L);
            
            // Audio feedback
            world.playSound(stunLoc, Sound.ENTITY_ELDER_GUARDIAN_CURSE, 1.0f, 1.5f);
            world.playSound(stunLoc, Sound.BLOCK_ANVIL_LAND, 0.5f, 2.0f);
            
            player.sendMessage(ChatColor.GOLD + "⚡ " + ChatColor.YELLOW + "ʀᴏʏᴀʟ ꜱᴛᴜɴ!");
            target.sendMessage(ChatColor.RED + "ʏᴏᴜ ʜᴀᴠᴇ ʙᴇᴇɴ ꜱᴛᴜɴɴᴇᴅ!");
        } else {
            // Update counter visual feedback
            player.sendMessage(ChatColor.GRAY + "ʀᴏʏᴀʟ ꜱᴛᴜɴ: " + ChatColor.YELLOW + crits + "/" + stunHitThreshold + " ᴄʀɪᴛꜱ");
        }
    }
    
    // ═══════════════════════════════════════════════════════
    // CLEANUP & RESET
    // ═══════════════════════════════════════════════════════
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Running cooldowns survive a logout. Armed Overcharge, the crit streak and stun
        // membership do not.
        UUID playerId = event.getPlayer().getUniqueId();
        long now = System.currentTimeMillis();
        // Keep cooldowns that are still running, or rejoining would skip them
        if (now - overchargeCooldowns.getOrDefault(playerId, 0L) >= overchargeCooldown) {
            // A missing key defaults to 0, so now minus 0 always passes the test and the remove is
            // harmless.
            overchargeCooldowns.remove(playerId);
        }
        if (now - executeCooldowns.getOrDefault(playerId, 0L) >= executeCooldown) {
            executeCooldowns.remove(playerId);
        }
        overchargeActive.remove(playerId);
        overchargeActiveUntil.remove(playerId);
        hitCounter.remove(playerId);
        // The freeze task would also clear this id once the player is no longer valid.
        stunnedEntities.remove(playerId);
    }
    
    /**
     * Reset all cooldowns for a specific player
     */
    public void resetCooldowns(UUID playerId) {
        // Removing the timestamps lets pending ready tasks find no matching value, so they stay
        // silent. Stun membership is left alone here.
        overchargeCooldowns.remove(playerId);
        executeCooldowns.remove(playerId);
        overchargeActive.remove(playerId);
        overchargeActiveUntil.remove(playerId);
        hitCounter.remove(playerId);
    }
    
    /**
     * Reset all cooldowns server-wide
     */
    public void resetAllCooldowns() {
        // This also clears stunnedEntities, so a target that is still frozen can be stunned again
        // before its running task ends.
        overchargeCooldowns.clear();
        executeCooldowns.clear();
        overchargeActive.clear();
        overchargeActiveUntil.clear();
        hitCounter.clear();
        stunnedEntities.clear();
    }
}
