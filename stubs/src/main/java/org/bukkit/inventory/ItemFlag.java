// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.inventory;

public enum ItemFlag { HIDE_UNBREAKABLE }
