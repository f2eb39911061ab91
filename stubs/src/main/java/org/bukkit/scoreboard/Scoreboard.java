// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.scoreboard;

public interface Scoreboard {
    Team getTeam(String name);
    Team registerNewTeam(String name);
    Team getEntryTeam(String entry);
}
