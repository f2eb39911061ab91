// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.boss.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(String name);
    Player getPlayer(UUID id);
    OfflinePlayer getOfflinePlayer(UUID id);
    int broadcastMessage(String message);
    ScoreboardManager getScoreboardManager();
    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
    Inventory createInventory(InventoryHolder owner, int size, String title);
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ItemFactory getItemFactory();
    PluginCommand getPluginCommand(String name);
}
