package com.norverel.trance;

import com.norverel.core.NorveRel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class AxeListener implements Listener {

    private final AxeManager axeManager;

    private final Map<UUID, Long> bloodRushCooldowns = new HashMap<>();
    private final Set<UUID> bloodRushActive = new HashSet<>();

    private BukkitRunnable passiveMonitor;

    // Config values
    private long bloodRushCooldown;
    private double bloodRushBonus;

    public AxeListener(AxeManager axeManager) {
        this.axeManager = axeManager;
        loadConfig();
        startPassiveMonitor();
    }

    private void loadConfig() {
        bloodRushCooldown = NorveRel.getInstance().getConfig().getLong("trance.blood_rush.cooldown", 90) * 1000;
        bloodRushBonus    = NorveRel.getInstance().getConfig().getDouble("trance.blood_rush.damage", 25.0) / 100.0;
    }

    public void reloadConfig() {
        loadConfig();
    }

    /**
     * Passive Monitor: Strength II while the Trance is held
     */
    private void startPassiveMonitor() {
        passiveMonitor = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    ItemStack mainHand = player.getInventory().getItemInMainHand();
                    ItemStack offHand = player.getInventory().getItemInOffHand();

                    if (axeManager.isTrance(mainHand) || axeManager.isTrance(offHand)) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 40, 1, true, false));
                    }
                }
            }
        };
        passiveMonitor.runTaskTimer(NorveRel.getInstance(), 0L, 2L);
    }

    /**
     * Blood Rush: Right-click for bonus melee damage
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();

        if (!axeManager.isTrance(hand)) return;

        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            event.setCancelled(true);
            handleBloodRush(player);
        }
    }

    private void handleBloodRush(Player player) {
        UUID id = player.getUniqueId();
        long now = System.currentTimeMillis();

        // Check cooldown
        if (bloodRushCooldowns.containsKey(id)) {
            long remaining = bloodRushCooldown - (now - bloodRushCooldowns.get(id));
            if (remaining > 0) {
                player.sendMessage(ChatColor.RED + "ʙʟᴏᴏᴅ ʀᴜꜱʜ ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ: " + ChatColor.GRAY + (remaining / 1000) + "ꜱ");
                return;
            }
        }

        // Set cooldown
        bloodRushCooldowns.put(id, now);
        bloodRushActive.add(id);

        player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "⚔ ʙʟᴏᴏᴅ ʀᴜꜱʜ!");

        // End after 10 seconds
        new BukkitRunnable() {
            @Override
            public void run() {
                // Only end this activation (a reset may have started a newer one)
                if (!Long.valueOf(now).equals(bloodRushCooldowns.get(id))) return;
                bloodRushActive.remove(id);
                if (player.isOnline()) {
                    player.sendMessage(ChatColor.GRAY + "ʙʟᴏᴏᴅ ʀᴜꜱʜ ᴇɴᴅᴇᴅ");
                }
            }
        }.runTaskLater(NorveRel.getInstance(), 200L);

        // Show cooldown ready message (delayed)
        BukkitRunnable readyMsg = new BukkitRunnable() {
            @Override
            public void run() {
                // Only for this activation (a reset may have started a newer cooldown)
                if (player.isOnline() && Long.valueOf(now).equals(bloodRushCooldowns.get(id))) {
                    player.sendMessage(ChatColor.RED + "ʙʟᴏᴏᴅ ʀᴜꜱʜ ɪꜱ ʀᴇᴀᴅʏ");
                }
            }
        };
        readyMsg.runTaskLater(NorveRel.getInstance(), bloodRushCooldown / 50);
    }

    /**
     * Bonus melee damage while Blood Rush is active
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) return;

        Player player = (Player) event.getDamager();
        ItemStack hand = player.getInventory().getItemInMainHand();

        if (!axeManager.isTrance(hand)) return;
        if (!bloodRushActive.contains(player.getUniqueId())) return;

        event.setDamage(event.getDamage() * (1 + bloodRushBonus));
    }

    /**
     * Player quit - cleanup
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        // Keep a cooldown that is still running, or rejoining would skip it
        if (System.currentTimeMillis() - bloodRushCooldowns.getOrDefault(id, 0L) >= bloodRushCooldown) {
            bloodRushCooldowns.remove(id);
        }
        bloodRushActive.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Reset cooldowns for a player
     */
    public void resetCooldowns(UUID playerId) {
        bloodRushCooldowns.remove(playerId);
        bloodRushActive.remove(playerId);
    }

    /**
     * Reset all cooldowns
     */
    public void resetAllCooldowns() {
        bloodRushCooldowns.clear();
        bloodRushActive.clear();
    }
}
