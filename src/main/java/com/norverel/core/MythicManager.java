/*
 * Tracks which players carry a registered mythic item and reflects it on the main scoreboard,
 * display names and tab list, persisting holders to a YAML file. Items are identified by
 * predicates passed to registerMythic, and each name gets a scoreboard team "Mythic" + name in its
 * colour. A repeating task and event-driven calls to updatePlayerMythicStatus re-scan inventories,
 * move players between teams and save the file whenever ownership changes. cleanup stops the task,
 * saves, resets names and unregisters the teams.
 */
package com.norverel.core;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class MythicManager {
    
    private final JavaPlugin plugin;
    /**
     * A HashMap keeps no order, so when one item matches several predicates, which name
     * getMythicName returns is not fixed.
     */
    private final Map<String, Predicate<ItemStack>> mythicCheckers = new HashMap<>();
    private final Map<String, ChatColor> mythicColors = new HashMap<>();
    /**
     * Maps a player to the mythic last seen in their inventory; entries survive quits and restarts
     * through the YAML file.
     */
    private final Map<UUID, String> playerMythics = new ConcurrentHashMap<>(); // read by the async chat event
    /**
     * The server's main scoreboard, which assignToTeam also sets on every online player so team
     * colours show to all viewers.
     */
    private final Scoreboard scoreboard;
    
    private BukkitRunnable statusMonitor;
    private File dataFile;
    private FileConfiguration dataConfig;
    
    /**
     * Data is loaded before the monitor starts, so the first scan compares against saved holders
     * and clears any who no longer carry their item.
     */
    public MythicManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        
        // Load saved data
        loadData();
        
        startStatusMonitor();
    }
    
    /**
     * Registering an existing name again replaces its predicate and recolours its team. The team
     * name is the mythic name with a prefix, e.g. "KingsBlade" gives "MythicKingsBlade".
     */
    public void registerMythic(String mythicName, Predicate<ItemStack> checker, ChatColor nameColor) {
        mythicCheckers.put(mythicName, checker);
        mythicColors.put(mythicName, nameColor);
        
        String teamName = "Mythic" + mythicName;
        Team team = scoreboard.getTeam(teamName);
        if (team == null) {
            team = scoreboard.registerNewTeam(teamName);
        }
        team.setColor(nameColor);
        team.setPrefix(nameColor + "");
    }
    
    private void startStatusMonitor() {
        statusMonitor = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    updatePlayerMythicStatus(player);
                }
            }
        };
        // Runs at once and then every five ticks, testing each online player's whole inventory
        // against every predicate.
        statusMonitor.runTaskTimer(plugin, 0L, 5L); // Every 0.25 seconds
    }
    
    /**
     * A missing file is created empty, which loads with no owners section. The layout is
     * owners.<uuid>: <mythic name>.
     */
    private void loadData() {
        dataFile = new File(plugin.getDataFolder(), "mythic_owners.yml");
        
        if (!dataFile.exists()) {
            plugin.getDataFolder().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().warning("Could not create mythic_owners.yml: " + e.getMessage());
            }
        }
        
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        
        // Load saved mythic ownership data
        if (dataConfig.contains("owners")) {
            // getKeys(false) returns only the direct UUID keys; a bad key is logged and skipped
            // while the rest still load.
            for (String uuidStr : dataConfig.getConfigurationSection("owners").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(uuidStr);
                    String mythicName = dataConfig.getString("owners." + uuidStr);
                    playerMythics.put(uuid, mythicName);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in mythic_owners.yml: " + uuidStr);
                }
            }
        }
    }
    
    /**
     * The whole owners section is cleared and rewritten from the map, so holders removed from
     * tracking also disappear from the file. The write is synchronous on each call.
     */
    public void saveData() {
        // Clear existing data
        dataConfig.set("owners", null);
        
        // Save all mythic ownership data
        for (Map.Entry<UUID, String> entry : playerMythics.entrySet()) {
            dataConfig.set("owners." + entry.getKey().toString(), entry.getValue());
        }
        
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save mythic_owners.yml: " + e.getMessage());
        }
    }
    
    public String getMythicName(ItemStack item) {
        // A null item, such as an empty cursor or slot, returns null, so callers need no null
        // check. The first predicate that matches decides the name.
        if (item == null) return null;
        
        for (Map.Entry<String, Predicate<ItemStack>> entry : mythicCheckers.entrySet()) {
            if (entry.getValue().test(item)) {
                return entry.getKey();
            }
        }
        return null;
    }
    
    public String getPlayerMythic(Player player) {
        // Empty slots come back as null and are tolerated by getMythicName. The first mythic in
        // slot order wins, so a player carrying two different mythics is tracked under the first
        // one found.
        for (ItemStack item : player.getInventory().getContents()) {
            String mythicName = getMythicName(item);
            if (mythicName != null) {
                return mythicName;
            }
        }
        return null;
    }
    
    public void broadcastPickup(Player player, String mythicName) {
        ChatColor color = mythicColors.getOrDefault(mythicName, ChatColor.LIGHT_PURPLE);
        String message = color + player.getName() + " " + ChatColor.GRAY + 
            "ʜᴀꜱ ᴘɪᴄᴋᴇᴅ ᴜᴘ " + color + mythicName.toUpperCase();
        Bukkit.broadcastMessage(message);
    }
    
    /**
     * Three cases: a mythic other than the tracked one moves the player to the new team and saves;
     * the same mythic only reapplies display; no mythic while tracked untracks, resets names and
     * saves. For example, tracked Trance but now holding Bloodbath leaves MythicTrance, joins
     * MythicBloodbath and rewrites the file.
     */
    public void updatePlayerMythicStatus(Player player) {
        String mythicName = getPlayerMythic(player);
        UUID uuid = player.getUniqueId();
        String currentMythic = playerMythics.get(uuid);
        
        if (mythicName != null) {
            if (!mythicName.equals(currentMythic)) {
                if (currentMythic != null) {
                    removeFromTeam(player, currentMythic);
                }
                playerMythics.put(uuid, mythicName);
                assignToTeam(player, mythicName);
                saveData(); // Save when ownership changes
            }
            // Called on every scan, so team membership and name colours are restored soon after
            // anything else changes them.
            ensureGlowAndDisplay(player, mythicName);
        } else if (currentMythic != null) {
            removeFromTeam(player, currentMythic);
            playerMythics.remove(uuid);
            saveData(); // Save when ownership is removed
        }
    }
    
    /**
     * Entries are removed from every mythic team first so the player ends up in exactly one of
     * them.
     */
    private void assignToTeam(Player player, String mythicName) {
        ChatColor color = mythicColors.getOrDefault(mythicName, ChatColor.LIGHT_PURPLE);
        String teamName = "Mythic" + mythicName;
        
        // Remove from all mythic teams
        for (String name : mythicCheckers.keySet()) {
            Team otherTeam = scoreboard.getTeam("Mythic" + name);
            if (otherTeam != null && otherTeam.hasEntry(player.getName())) {
                otherTeam.removeEntry(player.getName());
            }
        }
        
        // Add to the correct team
        Team team = scoreboard.getTeam(teamName);
        if (team != null) {
            team.addEntry(player.getName());
        }
        
        // The display name ends in RESET so chat text after the name is not tinted; the tab list
        // name needs no reset.
        player.setDisplayName(color + player.getName() + ChatColor.RESET);
        player.setPlayerListName(color + player.getName());
        
        // Every online player is given the main scoreboard so they all see the team colours.
        for (Player online : Bukkit.getOnlinePlayers()) {
            online.setScoreboard(scoreboard);
        }
    }
    
    /**
     * Each value is written only when it differs, so the five-tick scan does not resend unchanged
     * names.
     */
    private void ensureGlowAndDisplay(Player player, String mythicName) {
        ChatColor color = mythicColors.getOrDefault(mythicName, ChatColor.LIGHT_PURPLE);
        String teamName = "Mythic" + mythicName;
        Team team = scoreboard.getTeam(teamName);
        
        if (player.getScoreboard() != scoreboard) {
            player.setScoreboard(scoreboard);
        }
        
        if (team != null && !team.hasEntry(player.getName())) {
            team.addEntry(player.getName());
        }
        
        String expectedDisplay = color + player.getName() + ChatColor.RESET;
        String expectedList = color + player.getName();
        
        if (!expectedDisplay.equals(player.getDisplayName())) {
            player.setDisplayName(expectedDisplay);
        }
        if (!expectedList.equals(player.getPlayerListName())) {
            player.setPlayerListName(expectedList);
        }
    }
    
    private void removeFromTeam(Player player, String mythicName) {
        String teamName = "Mythic" + mythicName;
        Team team = scoreboard.getTeam(teamName);
        if (team != null) {
            team.removeEntry(player.getName());
        }
        // Names go back to the plain player name.
        player.setDisplayName(player.getName());
        player.setPlayerListName(player.getName());
    }
    
    /**
     * Only the team entry is dropped; the tracked mythic stays, and the re-scan on join either
     * restores it or clears it.
     */
    public void handlePlayerQuit(Player player) {
        String mythicName = playerMythics.get(player.getUniqueId());
        if (mythicName != null) {
            Team team = scoreboard.getTeam("Mythic" + mythicName);
            if (team != null) {
                team.removeEntry(player.getName());
            }
        }
        // Don't remove from playerMythics - keep the data for reconnection
    }
    
    public void cleanup() {
        // The task is cancelled before saving so no scan changes the map during shutdown.
        if (statusMonitor != null) {
            statusMonitor.cancel();
        }
        
        // Save data on cleanup
        saveData();
        
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.setDisplayName(player.getName());
            player.setPlayerListName(player.getName());
        }
        
        // After this the teams are gone; later getTeam calls return null and are guarded, so
        // registerMythic must run again to recreate them.
        for (String mythicName : mythicCheckers.keySet()) {
            Team team = scoreboard.getTeam("Mythic" + mythicName);
            if (team != null) {
                team.unregister();
            }
        }
    }
    
    // Utility methods
    public boolean isTrackedAsMythicHolder(UUID uuid) {
        // True for saved holders even while they are offline.
        return playerMythics.containsKey(uuid);
    }
    
    public String getTrackedMythic(UUID uuid) {
        return playerMythics.get(uuid);
    }
    
    public ChatColor getMythicColor(String mythicName) {
        return mythicColors.getOrDefault(mythicName, ChatColor.WHITE);
    }
    
    public Set<String> getAllMythicNames() {
        // Returns the map's live key view, not a copy.
        return mythicCheckers.keySet();
    }
    
    /**
     * Gets a copy of all tracked mythic owners
     * @return Map of UUID to mythic name for all tracked mythic owners
     */
    public Map<UUID, String> getAllMythicOwners() {
        // A copy, so changes to the result do not affect tracking.
        return new HashMap<>(playerMythics);
    }
}
