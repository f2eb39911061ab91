// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
