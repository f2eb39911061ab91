// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** As in Bukkit, a click in the air (no block) starts out cancelled: ignoreCancelled handlers skip it. */
public class PlayerInteractEvent extends Event implements Cancellable {
    private final Player player;
    private final Action action;
    private final ItemStack item;
    private boolean cancelled;

    public PlayerInteractEvent(Player who, Action action, ItemStack item) {
        this.player = who; this.action = action; this.item = item;
        this.cancelled = action == Action.LEFT_CLICK_AIR || action == Action.RIGHT_CLICK_AIR;
    }

    public Player getPlayer() { return player; }
    public Action getAction() { return action; }
    public ItemStack getItem() { return item; }
    /** The stand-in's clicks are made with the main hand. */
    public EquipmentSlot getHand() { return EquipmentSlot.HAND; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
