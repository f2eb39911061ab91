// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;
    private final boolean shiftClick;
    private final ItemStack cursor;
    private boolean cancelled;

    /** clickedInventory: the view's top or bottom inventory that holds the slot (null: outside); cursor: the item on the cursor. */
    public InventoryClickEvent(InventoryView view, Inventory clickedInventory, int slot, boolean shiftClick, ItemStack cursor) {
        this.view = view; this.clicked = clickedInventory; this.slot = slot; this.shiftClick = shiftClick; this.cursor = cursor;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public Inventory getClickedInventory() { return clicked; }
    public int getSlot() { return slot; }
    public ItemStack getCurrentItem() { return clicked == null ? null : clicked.getItem(slot); }
    public ItemStack getCursor() { return cursor; }
    public boolean isShiftClick() { return shiftClick; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
