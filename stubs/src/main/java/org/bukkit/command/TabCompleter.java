// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
