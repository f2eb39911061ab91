// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.Locale;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name, version;
    private File dataFolder, configFile;
    private ClassLoader loader;
    private Logger logger;
    private FileConfiguration config;

    /** Stand-in only (not Bukkit API): the server calls it once, before onEnable(); loader: the plug-in's own. */
    public final void init(Server server, String name, String version, File dataFolder, ClassLoader loader, Logger logger) {
        this.server = server; this.name = name; this.version = version; this.dataFolder = dataFolder; this.logger = logger;
        this.loader = loader != null ? loader : getClass().getClassLoader();
        configFile = new File(dataFolder, "config.yml");
    }

    @Override public void onEnable() {}
    @Override public void onDisable() {}
    @Override public String getName() { return name; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return logger; }
    @Override public Server getServer() { return server; }

    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getPluginCommand(name.toLowerCase(Locale.ROOT));
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override public void reloadConfig() { config = YamlConfiguration.loadConfiguration(configFile); }

    @Override public void saveConfig() {
        try { getConfig().save(configFile); } catch (IOException e) { logger.log(Level.SEVERE, "Could not save config to " + configFile, e); }
    }

    @Override public void saveDefaultConfig() {
        if (configFile.exists()) return;
        URL url = loader instanceof URLClassLoader u ? u.findResource("config.yml") : loader.getResource("config.yml");
        if (url == null) throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found in " + name);
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            dataFolder.mkdirs();
            try (InputStream in = connection.getInputStream()) { Files.copy(in, configFile.toPath()); }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
        }
    }

    @Override public String toString() { return name + " v" + version; }
}
