// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryType getType();
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    int firstEmpty();
    ItemStack[] getContents();
}
