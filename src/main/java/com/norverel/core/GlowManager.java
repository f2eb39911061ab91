/*
 * Makes players who carry certain mythics glow in a mythic-specific colour by putting them on
 * coloured teams of the server's main scoreboard. The constructor builds one team per entry of
 * MYTHIC_GLOW_COLORS and starts a repeating task. That task asks MythicManager which mythic each
 * online player has and moves the player between teams. currentTeams remembers which team this
 * class put each player in, so it only turns off glow that it turned on. handlePlayerQuit and
 * cleanup drop that state when a player quits and when the plugin shuts down.
 */
package com.norverel.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class GlowManager {
    
    private final JavaPlugin plugin;
    private final MythicManager mythicManager;
    private final Scoreboard scoreboard;
    /**
     * Keyed by mythic name; only names in MYTHIC_GLOW_COLORS get a team, so other mythics never
     * get a glow from here.
     */
    private final Map<String, Team> glowTeams;
    /**
     * Maps a player UUID to the mythic team this class last added them to; an absent entry means
     * no glow was set here.
     */
    private final Map<UUID, String> currentTeams;
    private BukkitRunnable glowTask;
    
    /**
     * The team colour decides the glow outline colour, and updatePlayerGlow ignores any mythic not
     * listed here.
     */
    private static final Map<String, ChatColor> MYTHIC_GLOW_COLORS;
    static {
        MYTHIC_GLOW_COLORS = new HashMap<>();
        MYTHIC_GLOW_COLORS.put("Hanafubuki", ChatColor.LIGHT_PURPLE);
        MYTHIC_GLOW_COLORS.put("Trance", ChatColor.RED);
        MYTHIC_GLOW_COLORS.put("DragonEgg", ChatColor.DARK_PURPLE);
    }
    
    public GlowManager(JavaPlugin plugin, MythicManager mythicManager) {
        this.plugin = plugin;
        this.mythicManager = mythicManager;
        this.glowTeams = new HashMap<>();
        this.currentTeams = new HashMap<>();
        this.scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        
        setupTeams();
        startGlowTask();
    }
    
    private void setupTeams() {
        for (Map.Entry<String, ChatColor> entry : MYTHIC_GLOW_COLORS.entrySet()) {
            String mythicName = entry.getKey();
            ChatColor color = entry.getValue();
            
            String teamName = "Glow" + mythicName;
            // A team with this name may survive on the main scoreboard from an earlier enable, and
            // registerNewTeam throws if the name is taken, so the old team is removed and rebuilt.
            Team existing = scoreboard.getTeam(teamName);
            if (existing != null) {
                existing.unregister();
            }
            
            Team team = scoreboard.registerNewTeam(teamName);
            team.setColor(color);
            team.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.ALWAYS);
            glowTeams.put(mythicName, team);
            
            plugin.getLogger().info("Created glow team for " + mythicName + " with color " + color.name());
        }
    }
    
    private void startGlowTask() {
        glowTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    updatePlayerGlow(player);
                }
            }
        };
        // Runs on the main thread from the next tick, then every 5 ticks, which is about four
        // times a second at 20 ticks per second.
        glowTask.runTaskTimer(plugin, 0L, 5L);
    }
    
    private void updatePlayerGlow(Player player) {
        UUID uuid = player.getUniqueId();
        String mythicName = mythicManager.getPlayerMythic(player);
        String currentTeam = currentTeams.get(uuid);
        
        if (mythicName != null && MYTHIC_GLOW_COLORS.containsKey(mythicName)) {
            // Join the glow team only when the mythic changes
            if (!mythicName.equals(currentTeam)) {
                removeFromAllTeams(player);
                addToTeam(player, mythicName);
                currentTeams.put(uuid, mythicName);
            }
            if (!player.isGlowing()) {
                player.setGlowing(true);
            }
        } else if (currentTeam != null) {
            // Only undo a glow set here (the juggernaut's glow stays)
            removeFromAllTeams(player);
            currentTeams.remove(uuid);
            // Compared by UUID; a null holder id never equals a player's UUID, so in that case
            // every player loses the glow.
            if (!uuid.equals(NorveRel.getInstance().getKingsBladeEventManager().getEventHolderId())) {
                player.setGlowing(false);
            }
        }
    }
    
    private void addToTeam(Player player, String mythicName) {
        Team team = glowTeams.get(mythicName);
        if (team != null) {
            // Entries are player names, so team membership is matched by name rather than by UUID.
            team.addEntry(player.getName());
            plugin.getLogger().info("Added " + player.getName() + " to glow team " + mythicName);
        }
    }
    
    private void removeFromAllTeams(Player player) {
        // Checks every team, not just the tracked one, so a stale entry left on the scoreboard is
        // also cleared.
        for (Team team : glowTeams.values()) {
            if (team.hasEntry(player.getName())) {
                team.removeEntry(player.getName());
            }
        }
    }
    
    public void handlePlayerQuit(Player player) {
        removeFromAllTeams(player);
        // Undo the glow set here with its tracking, or it stays saved with the player
        if (currentTeams.remove(player.getUniqueId()) != null) {
            player.setGlowing(false);
        }
    }
    
    public void cleanup() {
        if (glowTask != null) {
            glowTask.cancel();
        }
        
        for (Team team : glowTeams.values()) {
            try {
                team.unregister();
            } catch (IllegalStateException e) {
            }
        }
        glowTeams.clear();
    }
}
