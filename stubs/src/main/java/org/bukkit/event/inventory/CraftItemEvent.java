// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event.inventory;

import org.bukkit.inventory.*;

public class CraftItemEvent extends InventoryClickEvent {
    private final Recipe recipe;

    public CraftItemEvent(Recipe recipe, InventoryView view, Inventory clickedInventory, int slot, boolean shiftClick) {
        super(view, clickedInventory, slot, shiftClick, null);
        this.recipe = recipe;
    }

    public Recipe getRecipe() { return recipe; }
}
