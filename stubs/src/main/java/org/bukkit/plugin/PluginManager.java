// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.plugin;

import org.bukkit.event.*;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
    void callEvent(Event event);
}
