// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    @Override public String saveToString() {
        if (map.isEmpty()) return "";
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(represent(toMap()));
    }

    @Override public void loadFromString(String contents) {
        Object root;
        try { root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents); } catch (RuntimeException e) { throw new IllegalArgumentException(e.getMessage(), e); }
        if (root != null && !(root instanceof Map)) throw new IllegalArgumentException("Top level is not a Map.");
        map.clear();
        if (root != null) putAll((Map<?, ?>) construct(root));
    }

    /** As Bukkit writes a ConfigurationSerializable: its serialize() map, with its class under "==". */
    private static Object represent(Object v) {
        if (v instanceof ConfigurationSerializable c) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("==", c.getClass().getName());
            m.putAll(c.serialize());
            v = m;
        }
        if (v instanceof Map<?, ?> m) {
            Map<Object, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(k, represent(x)));
            return out;
        }
        return v instanceof List<?> l ? l.stream().map(YamlConfiguration::represent).toList() : v;
    }

    /** Reads such a map back through the static deserialize(Map) of the class under "==". */
    private static Object construct(Object v) {
        if (v instanceof List<?> l) return l.stream().map(YamlConfiguration::construct).toList();
        if (!(v instanceof Map<?, ?> m)) return v;
        Map<String, Object> out = new LinkedHashMap<>();
        m.forEach((k, x) -> out.put(String.valueOf(k), construct(x)));
        if (!out.containsKey("==")) return out;
        try {
            return Class.forName((String) out.get("==")).getMethod("deserialize", Map.class).invoke(null, out);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot deserialize " + out.get("==") + ": " + e, e);
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try { config.loadFromString(Files.readString(file.toPath())); } catch (IOException | IllegalArgumentException e) {
                Logger.getLogger("Bukkit").log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }
}
