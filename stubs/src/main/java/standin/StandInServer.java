// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.io.File;
import java.util.*;
import java.util.function.Consumer;
import java.util.logging.Level;
import org.bukkit.*;
import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;

/** The server: players, ticks, broadcasts, commands; world, scheduler, plug-ins and scoreboard are their own classes. */
public final class StandInServer implements Server {
    public static final double GROUND = 64;
    final File folder;
    final StandInWorld world = new StandInWorld(this);
    final StandInConsole console = new StandInConsole(this);
    final StandInScheduler scheduler = new StandInScheduler(this);
    final StandInPluginManager pluginManager = new StandInPluginManager(this);
    final StandInItemMeta.Factory itemFactory = new StandInItemMeta.Factory();
    final StandInScoreboard scoreboard = new StandInScoreboard();
    final Map<String, StandInPlayer> players = new LinkedHashMap<>(); // online, by lower-case name
    final Map<String, StandInPlayer> left = new HashMap<>(); // players who quit: their data comes back when they join
    final Map<UUID, String> seen = new HashMap<>();
    final Set<String> ops = new HashSet<>();
    final List<String> broadcasts = new ArrayList<>(), log = new ArrayList<>(), errors = new ArrayList<>();
    final List<BossBar> bossBars = new ArrayList<>();
    StandInInventory chest;
    private Consumer<String> out = s -> { };
    long currentTick;

    private StandInServer(File folder) { this.folder = folder; }

    public static StandInServer start(File folder) {
        new File(folder, "plugins").mkdirs();
        StandInServer s = new StandInServer(folder);
        StandInSaveData.load(s);
        Bukkit.setServer(s);
        return s;
    }

    public JavaPlugin loadPlugin(File jarOrClassesDir) { return pluginManager.load(jarOrClassesDir); }

    public void stop() {
        pluginManager.disableAll();
        scheduler.cancelAll();
        StandInSaveData.save(this);
        players.clear();
        if (Bukkit.getServer() == this) Bukkit.setServer(null);
    }

    public StandInPlayer join(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        StandInPlayer p = players.get(key);
        if (p != null) return p;
        p = new StandInPlayer(this, name);
        StandInPlayer before = left.remove(key);
        if (before != null) p.restore(before);
        players.put(key, p);
        seen.put(p.getUniqueId(), name);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    public StandInPlayer op(String name) {
        StandInPlayer p = join(name);
        ops.add(p.key);
        return p;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) { currentTick++; scheduler.run(currentTick); world.tick(); }
    }

    public StandInWorld world() { return world; }
    public StandInConsole console() { return console; }
    public List<String> broadcasts() { return broadcasts; }
    public List<String> log() { return log; }
    /** What the server caught from the plug-in (events, tasks, commands), as "where: exception". */
    public List<String> errors() { return errors; }
    /** Every boss bar the plug-in created. */
    public List<BossBar> bossBars() { return bossBars; }
    /** Where the printed lines go, colour codes kept. */
    public void setOutput(Consumer<String> out) { this.out = out == null ? s -> { } : out; }

    static String strip(String s) { return ChatColor.stripColor(s); }
    void print(String line) { out.accept(line); }
    void logLine(String plugin, Level level, String text) {
        log.add(level.getName() + ": " + strip(text));
        out.accept("[" + plugin + "] " + level.getName() + ": " + text);
    }
    void error(String where, Throwable t) {
        errors.add(where + ": " + t);
        System.err.println("[server] SEVERE: " + where);
        t.printStackTrace();
    }
    StandInInventory chest() {
        if (chest == null) chest = new StandInInventory(InventoryType.CHEST, 27, "Chest");
        return chest;
    }

    public int broadcastMessage(String message) {
        String text = strip(message);
        broadcasts.add(text);
        out.accept("[broadcast] " + message);
        for (StandInPlayer p : players.values()) p.messages.add(text);
        return players.size();
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ");
        PluginCommand c = pluginManager.command(parts[0]);
        if (c == null) { sender.sendMessage("Unknown command. Type \"/help\" for help."); return false; }
        try {
            c.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            error("Unhandled exception executing command '" + commandLine + "' in plugin " + c.getPlugin().getName(), t);
        }
        return true;
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ", -1);
        List<String> r = new ArrayList<>();
        if (parts.length == 1) {
            for (String l : pluginManager.commands.keySet()) if (l.startsWith(parts[0].toLowerCase(Locale.ROOT))) r.add(l);
            return r;
        }
        PluginCommand c = pluginManager.command(parts[0]);
        try {
            if (c != null) r.addAll(c.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
        } catch (Throwable t) {
            error("Unhandled exception during tab completion for command '" + commandLine + "'", t);
        }
        return r;
    }

    public LivingEntity nearestMob(EntityType type, Location from) { return nearest(type, from) instanceof LivingEntity l ? l : null; }
    /** The nearest mob or item of `type` to `from`, or null. */
    StandInEntity nearest(EntityType type, Location from) {
        StandInEntity best = null;
        double bd = Double.MAX_VALUE;
        for (StandInEntity e : world.entities)
            if (e.getType() == type && !e.dead && e.getLocation().distanceSquared(from) < bd) {
                bd = e.getLocation().distanceSquared(from);
                best = e;
            }
        return best;
    }

    // ---- org.bukkit.Server ----
    public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(players.values())); }
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }
    /** As Bukkit: the exact name (any case), else the first online name it starts. */
    public Player getPlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        for (StandInPlayer q : players.values()) if (q.key.startsWith(name.toLowerCase(Locale.ROOT))) return q;
        return null;
    }
    public Player getPlayer(UUID id) {
        for (StandInPlayer p : players.values()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        if (p != null) return p;
        String name = seen.get(id);
        return new OfflinePlayer() {
            public String getName() { return name; }
            public UUID getUniqueId() { return id; }
        };
    }
    public StandInPluginManager getPluginManager() { return pluginManager; }
    public StandInScheduler getScheduler() { return scheduler; }
    public StandInScoreboard getScoreboardManager() { return scoreboard; }
    public StandInItemMeta.Factory getItemFactory() { return itemFactory; }
    public PluginCommand getPluginCommand(String name) { return pluginManager.command(name); }
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        StandInBossBar b = new StandInBossBar(title);
        bossBars.add(b);
        return b;
    }
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandInInventory(InventoryType.CHEST, size, title); }
}
