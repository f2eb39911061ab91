// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String name);
    String getName();
}
