// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
