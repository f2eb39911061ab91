// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    boolean isOnline();
    boolean isSneaking();
    String getDisplayName();
    void setDisplayName(String name);
    String getPlayerListName();
    void setPlayerListName(String name);
    void playSound(Location location, Sound sound, float volume, float pitch);
    Scoreboard getScoreboard();
    void setScoreboard(Scoreboard scoreboard);
}
