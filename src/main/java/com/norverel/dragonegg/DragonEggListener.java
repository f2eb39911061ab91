/*
 * Turns vanilla dragon eggs that players pick up into the tagged egg built by DragonEggManager,
 * and gives the held tagged egg two click abilities. Left-click fires a beam, gated by a
 * per-player map of last-use timestamps. Right-click opens a per-player 54-slot inventory that is
 * filled lazily from dragon_storage.yml and then cached in memory. Closing any inventory whose
 * title contains the storage text writes every cached inventory back to that YAML file through
 * saveStorage. Beam cooldown, damage and range are read from the plugin config once, when the
 * listener is constructed.
 */
package com.norverel.dragonegg;

import com.norverel.core.NorveRel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;

public class DragonEggListener implements Listener {
    
    private final DragonEggManager dragonEggManager;
    /**
     * Holds the epoch-millisecond time of each player's last beam. An entry is an active cooldown
     * until wardenBeamCooldown ms have passed since that time.
     */
    private final Map<UUID, Long> wardenBeamCooldowns;
    /**
     * Holds each storage after its first open. Later opens reuse the same Inventory object, and
     * saveStorage writes only the players found here.
     */
    private final Map<UUID, Inventory> dragonStorage; // Player UUID -> Storage Inventory
    private final File storageFile;
    /**
     * In-memory copy of the file, read once in the constructor, with keys of the form
     * "<uuid>.<slot>". Every save writes this whole copy back.
     */
    private final FileConfiguration storageData; // Player UUID -> slot -> saved item
    
    private long wardenBeamCooldown; // in milliseconds
    private double wardenBeamDamage;
    private double wardenBeamRange;
    
    public DragonEggListener(DragonEggManager dragonEggManager) {
        this.dragonEggManager = dragonEggManager;
        this.wardenBeamCooldowns = new HashMap<>();
        this.dragonStorage = new HashMap<>();
        this.storageFile = new File(NorveRel.getInstance().getDataFolder(), "dragon_storage.yml");
        // A missing file loads as an empty configuration, so every player's storage then starts
        // empty.
        this.storageData = YamlConfiguration.loadConfiguration(storageFile);
        
        loadConfig();
    }
    
    private void loadConfig() {
        // The config value is in seconds and becomes milliseconds here, so the default 70 gives
        // 70000 ms.
        this.wardenBeamCooldown = NorveRel.getInstance().getConfig().getLong("dragonegg.warden_beam.cooldown", 70) * 1000;
        this.wardenBeamDamage = NorveRel.getInstance().getConfig().getDouble("dragonegg.warden_beam.damage", 10.0);
        this.wardenBeamRange = NorveRel.getInstance().getConfig().getDouble("dragonegg.warden_beam.range", 30.0);
    }
    
    /**
     * Handle dragon egg pickup - intercept normal dragon egg and transform it
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDragonEggPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        
        Player player = (Player) event.getEntity();
        // Only an egg without the tag is replaced, so picking up an egg this class produced goes
        // ahead normally and is not converted again.
        ItemStack item = event.getItem().getItemStack();
        
        // Check if it's a normal dragon egg (not ours)
        if (item.getType() == Material.DRAGON_EGG && !dragonEggManager.isDragonEgg(item)) {
            // Cancel the pickup
            event.setCancelled(true);
            
            // Remove the normal egg
            event.getItem().remove();
            
            // Give the custom dragon egg instead
            ItemStack mythicEgg = dragonEggManager.createDragonEgg();
            // addItem returns the stacks that did not fit. Each one is dropped at the player's
            // feet, so a full inventory does not lose the egg.
            player.getInventory().addItem(mythicEgg).values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
            
            // Epic effects!
            Location loc = player.getLocation();
            World world = player.getWorld();
            
            // Particle explosion
            world.spawnParticle(Particle.DRAGON_BREATH, loc.clone().add(0, 1, 0), 50, 0.5, 0.5, 0.5, 0.1);
            world.spawnParticle(Particle.END_ROD, loc.clone().add(0, 1, 0), 30, 0.3, 0.5, 0.3, 0.1);
            world.spawnParticle(Particle.PORTAL, loc.clone().add(0, 1, 0), 100, 0.5, 0.5, 0.5, 1.0);
            
            // Sounds
            world.playSound(loc, Sound.ENTITY_ENDER_DRAGON_GROWL, 1.0f, 1.5f);
            world.playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 2.0f);
            world.playSound(loc, Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 2.0f);
            
            // Epic server-wide message
            Bukkit.broadcastMessage("");
            Bukkit.broadcastMessage(ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + player.getName() + ChatColor.GRAY + " ʜᴀꜱ ᴏʙᴛᴀɪɴᴇᴅ ᴛʜᴇ " + ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "ᴅʀᴀɢᴏɴ ᴇɢɢ" + ChatColor.GRAY + "!");
            Bukkit.broadcastMessage(ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            Bukkit.broadcastMessage("");
            
            // Personal message to player
            player.sendMessage(ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "ᴛʜᴇ ᴅʀᴀɢᴏɴ ᴇɢɢ ʜᴀꜱ ʙᴇᴇɴ ᴛʀᴀɴꜱꜰᴏʀᴍᴇᴅ!");
            player.sendMessage(ChatColor.GRAY + "ʟᴇꜰᴛ-ᴄʟɪᴄᴋ: ᴡᴀʀᴅᴇɴ ʙᴇᴀᴍ");
            player.sendMessage(ChatColor.GRAY + "ʀɪɢʜᴛ-ᴄʟɪᴄᴋ: ᴅʀᴀɢᴏɴ ꜱᴛᴏʀᴀɢᴇ");
        }
    }
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Events for the off hand are ignored, so one click runs an ability only once.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        
        // Check if holding Dragon Egg
        if (!dragonEggManager.isDragonEgg(item)) {
            return;
        }
        
        Action action = event.getAction();
        
        // LEFT-CLICK: Warden Beam
        if (action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK) {
            // Cancelling stops the click from acting on the block as well as firing the beam.
            event.setCancelled(true);
            handleWardenBeam(player);
        }
        
        // RIGHT-CLICK: Dragon Storage
        else if (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
            // Cancelling keeps a right-click on a block from placing the egg while the storage
            // opens.
            event.setCancelled(true);
            handleDragonStorage(player);
        }
    }
    
    private void handleWardenBeam(Player player) {
        UUID playerUUID = player.getUniqueId();
        long currentTime = System.currentTimeMillis();
        
        // Check cooldown
        if (wardenBeamCooldowns.containsKey(playerUUID)) {
            // Example: with a 70000 ms cooldown and a last use 30000 ms ago, timeLeft is 40000 and
            // "40s" is shown. The integer division truncates, so 999 ms left shows as 0s.
            long timeLeft = wardenBeamCooldown - (currentTime - wardenBeamCooldowns.get(playerUUID));
            
            if (timeLeft > 0) {
                player.sendMessage(ChatColor.YELLOW + "ᴡᴀʀᴅᴇɴ ʙᴇᴀᴍ ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ: " + ChatColor.GRAY + (timeLeft / 1000) + "ꜱ");
                return;
            }
        }
        
        // Set cooldown
        wardenBeamCooldowns.put(playerUUID, currentTime);
        
        player.sendMessage(ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "☠ ᴡᴀʀᴅᴇɴ ʙᴇᴀᴍ!");
        
        // Warden sonic boom sound
        World world = player.getWorld();
        Location playerLoc = player.getEyeLocation();
        world.playSound(playerLoc, Sound.ENTITY_WARDEN_SONIC_BOOM, 2.0f, 1.0f);
        
        // Ray trace to find target
        RayTraceResult rayTrace = world.rayTraceEntities(
            playerLoc,
            playerLoc.getDirection(),
            wardenBeamRange,
            entity -> entity instanceof LivingEntity && entity != player
        );
        
        LivingEntity hitEntity = null;
        Location endLoc;
        
        // rayTraceEntities tests only entities, not blocks, and returns the closest one the filter
        // accepts within wardenBeamRange. The filter excludes the caster and anything that is not
        // living.
        if (rayTrace != null && rayTrace.getHitEntity() instanceof LivingEntity) {
            hitEntity = (LivingEntity) rayTrace.getHitEntity();
            endLoc = hitEntity.getEyeLocation();
        } else {
            // The view direction has unit length, so on a miss the beam ends exactly
            // wardenBeamRange blocks ahead (30 by default).
            endLoc = playerLoc.clone().add(playerLoc.getDirection().multiply(wardenBeamRange));
        }
        
        // Create particle beam effect
        Location start = playerLoc.clone();
        Location end = endLoc.clone();
        
        double distance = start.distance(end);
        double step = 0.5;
        
        // Example: a distance of 30 with a step of 0.5 draws 60 points, at i = 0, 0.5, … 29.5. The
        // end point itself is not drawn. A distance of 0 runs no iterations, so ratio never
        // divides by zero.
        for (double i = 0; i < distance; i += step) {
            double ratio = i / distance;
            Location particleLoc = start.clone().add(end.toVector().subtract(start.toVector()).multiply(ratio));
            
            world.spawnParticle(Particle.SONIC_BOOM, particleLoc, 1);
            world.spawnParticle(Particle.SCULK_SOUL, particleLoc, 3, 0.1, 0.1, 0.1);
        }
        
        // Damage entity
        if (hitEntity != null) {
            // Health is set directly rather than dealt as damage, so armor and resistance do not
            // reduce it. The result is clamped at 0 because setHealth rejects negatives; for
            // example, 6 health with 10 damage becomes 0 and kills the target.
            double currentHealth = hitEntity.getHealth();
            double newHealth = Math.max(0, currentHealth - wardenBeamDamage);
            hitEntity.setHealth(newHealth);
            
            // Impact effect
            world.spawnParticle(Particle.EXPLOSION, hitEntity.getLocation().add(0, 1, 0), 5, 0.5, 0.5, 0.5);
            world.spawnParticle(Particle.SCULK_SOUL, hitEntity.getLocation().add(0, 1, 0), 30, 0.5, 0.5, 0.5);
        } else {
            // Impact at max range
            world.spawnParticle(Particle.EXPLOSION, endLoc, 3, 0.3, 0.3, 0.3);
            world.spawnParticle(Particle.SCULK_SOUL, endLoc, 20, 0.3, 0.3, 0.3);
        }
        
        // Schedule cooldown notification
        new BukkitRunnable() {
            // The delay is in ticks of 50 ms, so a 70000 ms cooldown waits 1400 ticks. The player
            // is captured by this task, and the online check skips players who have since left.
            @Override
            public void run() {
                // Only for this use (a reset may have started a newer cooldown)
                if (player.isOnline() && Long.valueOf(currentTime).equals(wardenBeamCooldowns.get(playerUUID))) {
                    player.sendMessage(ChatColor.YELLOW + "ᴡᴀʀᴅᴇɴ ʙᴇᴀᴍ ɪꜱ ʀᴇᴀᴅʏ");
                }
            }
        }.runTaskLater(NorveRel.getInstance(), wardenBeamCooldown / 50);
    }
    
    private void handleDragonStorage(Player player) {
        UUID playerUUID = player.getUniqueId();
        
        // Get or create storage
        Inventory storage = dragonStorage.get(playerUUID);
        
        if (storage == null) {
            // The 54 slots match a double chest. The null holder means the inventory is recognised
            // later only by its title.
            storage = Bukkit.createInventory(null, 54, ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "ᴅʀᴀɢᴏɴ ꜱᴛᴏʀᴀɢᴇ");
            // Fill it with what was saved before the last restart
            for (int slot = 0; slot < storage.getSize(); slot++) {
                // Keys absent from the file return null, which leaves the slot empty.
                storage.setItem(slot, storageData.getItemStack(playerUUID + "." + slot));
            }
            // After caching, the file is not read again for this player while the listener lives.
            dragonStorage.put(playerUUID, storage);
        }
        
        player.openInventory(storage);
        player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 1.0f, 0.8f);
        player.sendMessage(ChatColor.DARK_PURPLE + "ᴏᴘᴇɴᴇᴅ ᴅʀᴀɢᴏɴ ꜱᴛᴏʀᴀɢᴇ");
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Check if it's a Dragon Storage inventory
        if (event.getView().getTitle().contains("ᴅʀᴀɢᴏɴ ꜱᴛᴏʀᴀɢᴇ")) {
            // InventoryCloseEvent reports a HumanEntity, which is cast to Player for the sound.
            Player player = (Player) event.getPlayer();
            player.getWorld().playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_CLOSE, SoundCategory.BLOCKS, 1.0f, 0.8f);
            saveStorage();
        }
    }
    
    /**
     * Save every opened storage to dragon_storage.yml
     */
    public void saveStorage() {
        for (Map.Entry<UUID, Inventory> entry : dragonStorage.entrySet()) {
            ItemStack[] contents = entry.getValue().getContents();
            for (int slot = 0; slot < contents.length; slot++) {
                // Empty slots come through as null, and setting null removes the key. The file
                // therefore keeps only occupied slots, and loading reads the missing ones back as
                // empty.
                storageData.set(entry.getKey() + "." + slot, contents[slot]);
            }
        }
        
        try {
            // The whole file is rewritten on every call, even when no storage has been opened.
            storageData.save(storageFile);
        } catch (IOException e) {
            // On failure the data stays in memory and is written again at the next successful
            // save.
            NorveRel.getInstance().getLogger().warning("Could not save dragon_storage.yml: " + e.getMessage());
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID playerUUID = event.getPlayer().getUniqueId();
        // Keep a cooldown that is still running, or rejoining would skip it
        if (System.currentTimeMillis() - wardenBeamCooldowns.getOrDefault(playerUUID, 0L) >= wardenBeamCooldown) {
            wardenBeamCooldowns.remove(playerUUID);
        }
    }
    
    /**
     * Reset cooldown for a player
     */
    public void resetCooldowns(UUID playerUUID) {
        // With no stamp, the next click passes the check. Any pending ready message finds no
        // matching stamp and stays silent.
        wardenBeamCooldowns.remove(playerUUID);
    }
    
    /**
     * Reset all cooldowns
     */
    public void resetAllCooldowns() {
        wardenBeamCooldowns.clear();
    }
    
    /**
     * Get storage inventory for a player
     */
    public Inventory getDragonStorage(UUID playerUUID) {
        // Returns null for a player who has not opened storage since the listener was created,
        // even if items are saved in the file.
        return dragonStorage.get(playerUUID);
    }
}
