// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.logging.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Loads plug-ins from plugin.yml, dispatches events by priority, keeps commands and permission defaults. */
public final class StandInPluginManager implements PluginManager {
    record Reg(Listener listener, Method method, Class<?> type, EventPriority priority, boolean ignoreCancelled, Plugin plugin) { }

    final StandInServer server;
    final List<JavaPlugin> plugins = new ArrayList<>();
    final List<Reg> handlers = new ArrayList<>();
    final Map<String, PluginCommand> commands = new TreeMap<>();
    final Map<String, String> permissionDefaults = new HashMap<>();

    StandInPluginManager(StandInServer server) { this.server = server; }

    @SuppressWarnings("unchecked")
    JavaPlugin load(File file) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, StandInServer.class.getClassLoader());
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) throw new IllegalArgumentException("no plugin.yml in " + file);
            Map<String, Object> desc;
            try (InputStream in = yml.openStream()) { desc = new Yaml().load(in); }
            String name = String.valueOf(desc.get("name"));
            File data = new File(new File(server.folder, "plugins"), name);
            JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(desc.get("main")), true, loader).getDeclaredConstructor().newInstance();
            plugin.init(server, name, String.valueOf(desc.get("version")), data, loader, logger(name));
            Map<String, Object> cmds = (Map<String, Object>) desc.getOrDefault("commands", Map.of());
            for (Map.Entry<String, Object> e : cmds.entrySet()) {
                Map<String, Object> c = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : Map.of();
                PluginCommand pc = new PluginCommand(e.getKey(), plugin);
                if (c.get("usage") != null) pc.setUsage(String.valueOf(c.get("usage")));
                commands.putIfAbsent(e.getKey().toLowerCase(Locale.ROOT), pc);
                commands.put(name.toLowerCase(Locale.ROOT) + ":" + e.getKey().toLowerCase(Locale.ROOT), pc);
            }
            Map<String, Object> perms = (Map<String, Object>) desc.getOrDefault("permissions", Map.of());
            for (Map.Entry<String, Object> e : perms.entrySet()) {
                Object d = e.getValue() instanceof Map<?, ?> m ? m.get("default") : null;
                permissionDefaults.put(e.getKey(), d == null ? "op" : String.valueOf(d).toLowerCase(Locale.ROOT));
            }
            plugins.add(plugin);
            plugin.getLogger().info("Enabling " + name + " v" + desc.get("version"));
            plugin.onEnable();
            return plugin;
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("cannot load plug-in " + file + ": " + e, e);
        }
    }

    private Logger logger(String name) {
        Logger lg = Logger.getAnonymousLogger();
        lg.setUseParentHandlers(false);
        lg.addHandler(new Handler() {
            final SimpleFormatter f = new SimpleFormatter();
            @Override public void publish(LogRecord r) {
                server.logLine(name, r.getLevel(), f.formatMessage(r));
                if (r.getThrown() != null) r.getThrown().printStackTrace();
            }
            @Override public void flush() { }
            @Override public void close() { }
        });
        return lg;
    }

    void disableAll() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin p = plugins.get(i);
            try {
                p.getLogger().info("Disabling " + p.getName());
                p.onDisable();
            } catch (Throwable t) { server.error("Error occurred while disabling " + p.getName(), t); }
        }
        plugins.clear();
        handlers.clear();
    }

    PluginCommand command(String label) { return commands.get(label.toLowerCase(Locale.ROOT)); }

    /** What plugin.yml's `default:` gives a player who is not an operator. */
    boolean defaultAllows(String permission) {
        String d = permissionDefaults.getOrDefault(permission, "op");
        return d.equals("true") || d.equals("not op") || d.equals("!op") || d.equals("notop");
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Reg(listener, m, m.getParameterTypes()[0], eh.priority(), eh.ignoreCancelled(), plugin));
        }
        handlers.sort(Comparator.comparingInt(h -> h.priority().ordinal()));
    }

    public void callEvent(Event event) {
        for (Reg h : handlers.toArray(new Reg[0])) {
            if (!h.type().isInstance(event)) continue;
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                server.error("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin().getName(),
                        e instanceof InvocationTargetException i ? i.getCause() : e);
            }
        }
    }
}
