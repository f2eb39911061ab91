/*
 * Runs a timed server-wide event in which one player glows with a gold outline and must survive
 * thirty minutes while everyone sees a countdown boss bar, regular location broadcasts and effects
 * around that player. startEvent records the holder and a deadline, builds the bar, announces the
 * event, then schedules a task that runs once per second. That task, the death and quit listeners
 * and cleanup all end the event through stopEvent, which cancels the task, empties the bar and
 * removes the holder's glow. The holder id, bar, task and deadline are fields shared by the task
 * and the listeners, all running on the main server thread.
 */
package com.norverel.kingsblade;

import com.norverel.core.NorveRel;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Manages the King's Blade event system
 */

public class KingsBladeEventManager implements  Listener {

    private final NorveRel plugin;
    private final KingsBladeManager kingsBladeManager;

    /**
     * Null when no event is running; isEventActive also needs eventTask to be set.
     */
    private UUID eventHolderId;
    private BossBar eventBossBar;
    private BukkitRunnable eventTask;
    private Team glowTeam;
    /**
     * Absolute wall-clock deadline in milliseconds, compared against System.currentTimeMillis in
     * the task.
     */
    private  long eventEndTime;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which fits in an int before being widened to long.
     */
    private static final long EVENT_DURATION = 30 * 60 * 1000; // 30 minutes

    public KingsBladeEventManager(NorveRel plugin, KingsBladeManager kingsBladeManager) {
        this.plugin = plugin;
        this.kingsBladeManager = kingsBladeManager;

        // The team must exist before startEvent can add the holder to it.
        setupGlowTeam();

        Bukkit.getPluginManager().registerEvents(this,plugin);
    }

    public KingsBladeManager getKingsBladeManager(){
        return kingsBladeManager;
    }

    /**
     * registerNewTeam throws if the name is already taken, so any team left on the main scoreboard
     * is unregistered first, along with its old entries.
     */
    private void setupGlowTeam() {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

        Team existing = scoreboard.getTeam("GlowKingsBlade");
        if (existing != null) {
            existing.unregister();
        }

        glowTeam = scoreboard.registerNewTeam("GlowKingsBlade");
        // The team colour sets the glow outline colour of its members.
        glowTeam.setColor(ChatColor.GOLD);
        glowTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.ALWAYS);
    }

    public void startEvent(Player player) {
        // Calling stopEvent first cancels the old task and removes the old holder's glow before
        // the fields are overwritten.
        if (isEventActive()) {
            stopEvent();
        }

        eventHolderId = player.getUniqueId();
        eventEndTime = System.currentTimeMillis() + EVENT_DURATION;

        if (glowTeam != null) {
            // Team entries are keyed by player name, not UUID.
            glowTeam.addEntry(player.getName());
        }
        player.setGlowing(true);

        eventBossBar = Bukkit.createBossBar(
                ChatColor.GOLD + "" + ChatColor.BOLD + "⚔ ᴋɪɴɢ'ꜱ ʙʟᴀᴅᴇ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ⚔",
                BarColor.YELLOW,
                BarStyle.SOLID
        );
        eventBossBar.setProgress(1.0);

        // Only players online at this moment are added here; the task adds anyone who joins later.
        for (Player p : Bukkit.getOnlinePlayers()) {
            eventBossBar.addPlayer(p);
        }

        Bukkit.broadcastMessage("");
        Bukkit.broadcastMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "═══════════════════════════════");
        Bukkit.broadcastMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "⚔ ᴋɪɴɢ'ꜱ ʙʟᴀᴅᴇ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴇᴠᴇɴᴛ ꜱᴛᴀʀᴛᴇᴅ!");
        Bukkit.broadcastMessage(ChatColor.GRAY + "ᴊᴜɢɢᴇʀɴᴀᴜᴛ: " + ChatColor.GOLD + player.getName());
        Bukkit.broadcastMessage(ChatColor.GRAY + "ᴅᴜʀᴀᴛɪᴏɴ: " + ChatColor.YELLOW + "30 ᴍɪɴᴜᴛᴇꜱ");
        Bukkit.broadcastMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "═══════════════════════════════");
        Bukkit.broadcastMessage("");

        for (Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.0f, 1.0f);
            p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
        }

        // eventTask is still null until this call, so isEventActive returns false during the
        // announcements above.
        startEventTask();
    }

    private void startEventTask() {
        eventTask = new BukkitRunnable() {
            // Counts runs of this task, one per second, apart from the wall-clock countdown.
            int secondsElapsed = 0;

            @Override
            public void run() {
                // Bukkit.getPlayer returns null for a player who is not online.
                Player player = Bukkit.getPlayer(eventHolderId);

                // Check if player is still online
                if (player == null || !player.isOnline()) {
                    Bukkit.broadcastMessage(ChatColor.RED + "ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴅɪꜱᴄᴏɴɴᴇᴄᴛᴇᴅ! ᴇᴠᴇɴᴛ ᴇɴᴅᴇᴅ.");
                    stopEvent();
                    return;
                }

                // Check time limit
                long now = System.currentTimeMillis();
                // Remaining time comes from the wall clock, so server lag does not stretch the
                // event.
                long remaining = eventEndTime - now;

                if (remaining <= 0) {
                    // Time up - the juggernaut survived
                    Bukkit.broadcastMessage("");
                    Bukkit.broadcastMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "═══════════════════════════════");
                    Bukkit.broadcastMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "⚔ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴇᴠᴇɴᴛ ᴄᴏᴍᴘʟᴇᴛᴇᴅ!");
                    Bukkit.broadcastMessage(ChatColor.GRAY + player.getName() + ChatColor.YELLOW + " ꜱᴜʀᴠɪᴠᴇᴅ ᴛʜᴇ ʜᴜɴᴛ!");
                    Bukkit.broadcastMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "═══════════════════════════════");
                    Bukkit.broadcastMessage("");

                    for (Player p : Bukkit.getOnlinePlayers()) {
                        p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
                    }

                    stopEvent();
                    return;
                }

                // Example: 900,000 ms left gives 900,000 / 1,800,000 = 0.5; the clamp keeps
                // setProgress inside the 0 to 1 range it accepts.
                double progress = (double) remaining / EVENT_DURATION;
                eventBossBar.setProgress(Math.max(0, Math.min(1, progress)));

                // Example: 754,321 ms left gives 12 minutes and 54,321 / 1000 = 54 seconds, shown
                // as "12:54".
                int minutesLeft = (int) (remaining / 60000);
                int secondsLeft = (int) ((remaining % 60000) / 1000);
                eventBossBar.setTitle(ChatColor.GOLD + "" + ChatColor.BOLD + "⚔ ᴊᴜɢɢᴇʀɴᴀᴜᴛ: " +
                        ChatColor.YELLOW + player.getName() +
                        ChatColor.GRAY + " | " +
                        ChatColor.YELLOW + String.format("%d:%02d", minutesLeft, secondsLeft));

                // The first run happens with no delay and makes this 1, so the location broadcast
                // fires on the 60th run, about one minute in.
                secondsElapsed++;

                if (secondsElapsed % 60 == 0) {
                    Location loc = player.getLocation();
                    String dimension = getDimensionName(loc.getWorld());
                    // The biome's enum name is lowercased with underscores turned into spaces, for
                    // example DARK_FOREST becomes "dark forest".
                    String biome = loc.getBlock().getBiome().name().toLowerCase().replace("_", " ");

                    Bukkit.broadcastMessage("");
                    Bukkit.broadcastMessage(ChatColor.GOLD + "⚔ " + ChatColor.YELLOW + "" + ChatColor.BOLD + "ᴊᴜɢɢᴇʀɴᴀᴜᴛ ʟᴏᴄᴀᴛɪᴏɴ:");
                    Bukkit.broadcastMessage(ChatColor.GRAY + "  ᴄᴏᴏʀᴅꜱ: " +
                            ChatColor.WHITE + (int)loc.getX() + ChatColor.GRAY + ", " +
                            ChatColor.WHITE + (int)loc.getY() + ChatColor.GRAY + ", " +
                            ChatColor.WHITE + (int)loc.getZ());
                    Bukkit.broadcastMessage(ChatColor.GRAY + "  ᴅɪᴍᴇɴꜱɪᴏɴ: " + ChatColor.YELLOW + dimension);
                    Bukkit.broadcastMessage(ChatColor.GRAY + "  ʙɪᴏᴍᴇ: " + ChatColor.GREEN + biome);
                    Bukkit.broadcastMessage("");

                    // Play alert sound
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);
                    }
                }

                for (Player p : Bukkit.getOnlinePlayers()) {
                    // The contains check stops a player from being added to the bar twice.
                    if (!eventBossBar.getPlayers().contains(p)) {
                        eventBossBar.addPlayer(p);
                    }
                }

                // Effects run on every fifth task run, roughly every five seconds.
                if (secondsElapsed % 5 == 0) {
                    Location loc = player.getLocation();
                    World world = loc.getWorld();

                    // Thirty gold dust particles spread 0.5 blocks around a point two blocks above
                    // the holder's feet.
                    world.spawnParticle(
                            Particle.DUST,
                            loc.clone().add(0, 2, 0),
                            30,
                            0.5, 0.5, 0.5, 0,
                            new Particle.DustOptions(Color.YELLOW, 2.0f)
                    );

                    // Twenty points spaced 2π/20 radians (18 degrees) apart form a ring of radius
                    // 2 just above the ground.
                    for (int i = 0; i < 20; i++) {
                        double angle = (i / 20.0) * 2 * Math.PI;
                        double x = Math.cos(angle) * 2.0;
                        double z = Math.sin(angle) * 2.0;

                        world.spawnParticle(
                                Particle.DUST,
                                loc.clone().add(x, 0.1, z),
                                1,
                                0, 0, 0, 0,
                                new Particle.DustOptions(Color.YELLOW, 1.5f)
                        );
                    }

                    for (Player p : Bukkit.getOnlinePlayers()) {
                        // The world check must come first, because Location.distance throws when
                        // the two locations are in different worlds.
                        if (p.getWorld().equals(world) &&
                                p.getLocation().distance(loc) <= 50) {
                            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 0.5f, 2.0f);
                        }
                    }
                }
            }
        };

        // No start delay and a 20-tick period, so at 20 ticks per second the task runs once a
        // second on the main thread.
        eventTask.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * Each step is null-guarded and clears its field, so repeat calls do nothing more; it is also
     * called from inside the task's own run.
     */
    public void stopEvent() {
        if (eventTask != null) {
            eventTask.cancel();
            eventTask = null;
        }

        if (eventBossBar != null) {
            eventBossBar.removeAll();
            eventBossBar = null;
        }

        if (eventHolderId != null) {
            Player player = Bukkit.getPlayer(eventHolderId);
            // Glow and team membership are removed only when the holder can still be found online;
            // the holder id is cleared either way.
            if (player != null && player.isOnline()) {
                player.setGlowing(false);
                if (glowTeam != null) {
                    glowTeam.removeEntry(player.getName());
                }
            }
            eventHolderId = null;
        }
    }

    public boolean isEventActive() {
        return eventHolderId != null && eventTask != null;
    }

    public UUID getEventHolderId() {
        return eventHolderId;
    }

    @EventHandler
    public void onJuggernautDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();

        // Check if the dying player is the juggernaut
        if (!isEventActive() || !victim.getUniqueId().equals(eventHolderId)) {
            return;
        }

        // getKiller is null when the death was not caused by another player, which selects the
        // second message below.
        Player killer = victim.getKiller();

        Bukkit.broadcastMessage("");
        Bukkit.broadcastMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "═══════════════════════════════");
        Bukkit.broadcastMessage(ChatColor.RED + "" + ChatColor.BOLD + "⚔ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ʜᴀꜱ ꜰᴀʟʟᴇɴ!");

        if (killer != null) {
            Bukkit.broadcastMessage(ChatColor.YELLOW + killer.getName() + ChatColor.GRAY + " ʜᴀꜱ ꜱʟᴀɪɴ ᴛʜᴇ ᴊᴜɢɢᴇʀɴᴀᴜᴛ!");
            Bukkit.broadcastMessage(ChatColor.GRAY + "ᴛʜᴇ " + ChatColor.GOLD + "ᴋɪɴɢ'ꜱ ʙʟᴀᴅᴇ" + ChatColor.GRAY + " ɪꜱ ɴᴏᴡ ᴛʜᴇɪʀꜱ!");
        } else {
            Bukkit.broadcastMessage(ChatColor.GRAY + victim.getName() + " ʜᴀꜱ ᴘᴇʀɪꜱʜᴇᴅ!");
        }

        Bukkit.broadcastMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "═══════════════════════════════");
        Bukkit.broadcastMessage("");

        for (Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_DEATH, 1.0f, 1.0f);
            p.playSound(p.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1.0f, 0.8f);
        }

        // End the event immediately
        stopEvent();
    }

    @EventHandler
    public void onJuggernautQuit(PlayerQuitEvent event) {
        // End the event while the juggernaut is still online, so their glow and glow team are undone
        if (isEventActive() && event.getPlayer().getUniqueId().equals(eventHolderId)) {
            Bukkit.broadcastMessage(ChatColor.RED + "ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴅɪꜱᴄᴏɴɴᴇᴄᴛᴇᴅ! ᴇᴠᴇɴᴛ ᴇɴᴅᴇᴅ.");
            stopEvent();
        }
    }

    /**
     * The world name is checked before the environment, so a world whose name contains "nether" is
     * reported as the Nether whatever its environment.
     */
    private String getDimensionName(World world) {
        String worldName = world.getName().toLowerCase();

        if (worldName.contains("nether") || world.getEnvironment() == World.Environment.NETHER) {
            return "ᴛʜᴇ ɴᴇᴛʜᴇʀ";
        } else if (worldName.contains("end") || world.getEnvironment() == World.Environment.THE_END) {
            return "ᴛʜᴇ ᴇɴᴅ";
        } else {
            return "ᴏᴠᴇʀᴡᴏʀʟᴅ";
        }
    }

    public void cleanup() {
        // Ends any running event before the team is removed, so the holder's glow and team entry
        // are cleared first.
        stopEvent();

        if (glowTeam != null) {
            try {
                // unregister throws IllegalStateException if the team is already unregistered;
                // that case is ignored.
                glowTeam.unregister();
            } catch (IllegalStateException ignored) {}
        }
    }
}
