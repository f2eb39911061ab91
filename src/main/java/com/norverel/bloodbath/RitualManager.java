package com.norverel.bloodbath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Manages the Bloodbath ritual: one player at a time, once per player, only while no Bloodbath exists
 */
public class RitualManager {

    private static final int RITUAL_DURATION = 30 * 60; // 30 minutes, in seconds

    private final JavaPlugin plugin;
    private final MaceManager maceManager;
    private final Set<UUID> ritualHistory = new LinkedHashSet<>();

    private boolean maceExists;
    private UUID ritualPlayerId;
    private String ritualPlayerName;
    private BossBar ritualBossBar;
    private BukkitRunnable ritualTask;

    private File dataFile;
    private FileConfiguration dataConfig;

    public RitualManager(JavaPlugin plugin, MaceManager maceManager) {
        this.plugin = plugin;
        this.maceManager = maceManager;

        // Load saved data
        loadData();
    }

    public void startRitual(Player player) {
        if (maceExists) {
            player.sendMessage(ChatColor.RED + "☠ ᴛʜᴇ " + ChatColor.DARK_RED + "ʙʟᴏᴏᴅʙᴀᴛʜ" + ChatColor.RED + " ᴀʟʀᴇᴀᴅʏ ᴇxɪꜱᴛꜱ!");
            return;
        }
        if (isRitualActive()) {
            player.sendMessage(ChatColor.RED + "☠ ᴀ ʀɪᴛᴜᴀʟ ɪꜱ ᴀʟʀᴇᴀᴅʏ ɪɴ ᴘʀᴏɢʀᴇꜱꜱ!");
            return;
        }
        if (ritualHistory.contains(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "☠ ʏᴏᴜ ʜᴀᴠᴇ ᴀʟʀᴇᴀᴅʏ ᴀᴛᴛᴇᴍᴘᴛᴇᴅ ᴛʜᴇ ʀɪᴛᴜᴀʟ!");
            return;
        }

        ritualPlayerId = player.getUniqueId();
        ritualPlayerName = player.getName();
        ritualHistory.add(ritualPlayerId);
        saveData();

        ritualBossBar = Bukkit.createBossBar(
                barTitle(RITUAL_DURATION),
                BarColor.RED,
                BarStyle.SOLID
        );
        ritualBossBar.setProgress(1.0);
        for (Player p : Bukkit.getOnlinePlayers()) {
            ritualBossBar.addPlayer(p);
        }

        Bukkit.broadcastMessage("");
        Bukkit.broadcastMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "☠ ᴛʜᴇ ʙʟᴏᴏᴅʙᴀᴛʜ ʀɪᴛᴜᴀʟ ʜᴀꜱ ʙᴇɢᴜɴ!");
        Bukkit.broadcastMessage(ChatColor.GRAY + "ʀɪᴛᴜᴀʟɪꜱᴛ: " + ChatColor.RED + player.getName());
        Bukkit.broadcastMessage(ChatColor.GRAY + "ꜱᴜʀᴠɪᴠᴇ " + ChatColor.RED + "30 ᴍɪɴᴜᴛᴇꜱ" + ChatColor.GRAY + " ᴛᴏ ᴄʟᴀɪᴍ ᴛʜᴇ " + ChatColor.DARK_RED + "ʙʟᴏᴏᴅʙᴀᴛʜ");
        Bukkit.broadcastMessage("");

        startRitualTask();
    }

    private void startRitualTask() {
        ritualTask = new BukkitRunnable() {
            int secondsElapsed = 0;

            @Override
            public void run() {
                Player player = Bukkit.getPlayer(ritualPlayerId);

                // The ritual player left
                if (player == null || !player.isOnline()) {
                    failRitual(ChatColor.RED + ritualPlayerName + ChatColor.GRAY + " ᴀʙᴀɴᴅᴏɴᴇᴅ ᴛʜᴇ ʀɪᴛᴜᴀʟ!");
                    return;
                }

                secondsElapsed++;
                int remaining = RITUAL_DURATION - secondsElapsed;

                if (remaining <= 0) {
                    completeRitual(player);
                    return;
                }

                ritualBossBar.setProgress(Math.max(0, Math.min(1, (double) remaining / RITUAL_DURATION)));
                ritualBossBar.setTitle(barTitle(remaining));

                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (!ritualBossBar.getPlayers().contains(p)) {
                        ritualBossBar.addPlayer(p);
                    }
                }
            }
        };

        // First run one second in: 1800 runs make the 30 minutes
        ritualTask.runTaskTimer(plugin, 20L, 20L);
    }

    private String barTitle(int secondsLeft) {
        return ChatColor.DARK_RED + "" + ChatColor.BOLD + "☠ ʙʟᴏᴏᴅʙᴀᴛʜ ʀɪᴛᴜᴀʟ: " +
                ChatColor.RED + ritualPlayerName +
                ChatColor.GRAY + " | " +
                ChatColor.RED + String.format("%d:%02d", secondsLeft / 60, secondsLeft % 60);
    }

    private void completeRitual(Player player) {
        endRitual();

        ItemStack bloodbath = maceManager.createBloodbath();
        if (player.getInventory().firstEmpty() == -1) {
            player.getWorld().dropItemNaturally(player.getLocation(), bloodbath);
            player.sendMessage(ChatColor.DARK_RED + "☠ " + ChatColor.WHITE + "ʏᴏᴜʀ ɪɴᴠᴇɴᴛᴏʀʏ ɪꜱ ꜰᴜʟʟ! " + ChatColor.DARK_RED + ChatColor.BOLD + "ʙʟᴏᴏᴅʙᴀᴛʜ" + ChatColor.WHITE + " ᴡᴀꜱ ᴅʀᴏᴘᴘᴇᴅ ᴀᴛ ʏᴏᴜʀ ꜰᴇᴇᴛ.");
        } else {
            player.getInventory().addItem(bloodbath);
            player.sendMessage(ChatColor.DARK_RED + "☠ " + ChatColor.WHITE + "ʏᴏᴜ ʜᴀᴠᴇ ʀᴇᴄᴇɪᴠᴇᴅ " + ChatColor.DARK_RED + ChatColor.BOLD + "ʙʟᴏᴏᴅʙᴀᴛʜ" + ChatColor.WHITE + "!");
        }

        maceExists = true;
        saveData();

        Bukkit.broadcastMessage("");
        Bukkit.broadcastMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "☠ ᴛʜᴇ ʙʟᴏᴏᴅʙᴀᴛʜ ʀɪᴛᴜᴀʟ ɪꜱ ᴄᴏᴍᴘʟᴇᴛᴇ!");
        Bukkit.broadcastMessage(ChatColor.RED + player.getName() + ChatColor.GRAY + " ʜᴀꜱ ᴄʟᴀɪᴍᴇᴅ ᴛʜᴇ " + ChatColor.DARK_RED + ChatColor.BOLD + "ʙʟᴏᴏᴅʙᴀᴛʜ");
        Bukkit.broadcastMessage("");
    }

    private void failRitual(String reason) {
        endRitual();

        Bukkit.broadcastMessage("");
        Bukkit.broadcastMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "☠ ᴛʜᴇ ʙʟᴏᴏᴅʙᴀᴛʜ ʀɪᴛᴜᴀʟ ʜᴀꜱ ꜰᴀɪʟᴇᴅ!");
        Bukkit.broadcastMessage(reason);
        Bukkit.broadcastMessage("");
    }

    // Stops the task and removes the boss bar
    private void endRitual() {
        if (ritualTask != null) {
            ritualTask.cancel();
            ritualTask = null;
        }
        if (ritualBossBar != null) {
            ritualBossBar.removeAll();
            ritualBossBar = null;
        }
        ritualPlayerId = null;
    }

    private boolean isRitualActive() {
        return ritualPlayerId != null && ritualTask != null;
    }

    public boolean stopRitual() {
        if (!isRitualActive()) {
            return false;
        }
        endRitual();
        return true;
    }

    public void onPlayerDeath(Player player) {
        if (!isRitualActive() || !player.getUniqueId().equals(ritualPlayerId)) {
            return;
        }
        failRitual(ChatColor.RED + player.getName() + ChatColor.GRAY + " ʜᴀꜱ ᴅɪᴇᴅ ᴅᴜʀɪɴɢ ᴛʜᴇ ʀɪᴛᴜᴀʟ!");
    }

    public void onPlayerJoin(Player player) {
        if (isRitualActive() && ritualBossBar != null && !ritualBossBar.getPlayers().contains(player)) {
            ritualBossBar.addPlayer(player);
        }
    }

    public void resetRitualData() {
        maceExists = false;
        ritualHistory.clear();
        saveData();
    }

    public void removePlayerFromRitualHistory(UUID uuid) {
        ritualHistory.remove(uuid);
        saveData();
    }

    public void setMaceExists(boolean exists) {
        maceExists = exists;
        saveData();
    }

    private void loadData() {
        dataFile = new File(plugin.getDataFolder(), "ritual_data.yml");

        if (!dataFile.exists()) {
            plugin.getDataFolder().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().warning("Could not create ritual_data.yml: " + e.getMessage());
            }
        }

        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        maceExists = dataConfig.getBoolean("mace_exists", false);
        for (String uuidStr : dataConfig.getStringList("ritual_history")) {
            try {
                ritualHistory.add(UUID.fromString(uuidStr));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid UUID in ritual_data.yml: " + uuidStr);
            }
        }
    }

    private void saveData() {
        List<String> history = new ArrayList<>();
        for (UUID uuid : ritualHistory) {
            history.add(uuid.toString());
        }

        dataConfig.set("mace_exists", maceExists);
        dataConfig.set("ritual_history", history);

        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save ritual_data.yml: " + e.getMessage());
        }
    }

    public void cleanup() {
        stopRitual();
    }
}
