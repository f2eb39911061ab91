// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, DISPENSER, DROPPER, HOPPER, WORKBENCH, CRAFTING, PLAYER, ENDER_CHEST, SHULKER_BOX, BARREL }
