// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    File getDataFolder();
    FileConfiguration getConfig();
    void saveConfig();
    void saveDefaultConfig();
    void reloadConfig();
    Logger getLogger();
    Server getServer();
    void onEnable();
    void onDisable();
}
