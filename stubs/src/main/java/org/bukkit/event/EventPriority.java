// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
