// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    @Override public String saveToString() {
        if (map.isEmpty()) return "";
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(toMap());
    }

    @Override public void loadFromString(String contents) {
        Object root;
        try { root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents); } catch (RuntimeException e) { throw new IllegalArgumentException(e.getMessage(), e); }
        if (root != null && !(root instanceof Map)) throw new IllegalArgumentException("Top level is not a Map.");
        map.clear();
        if (root != null) putAll((Map<?, ?>) root);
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
