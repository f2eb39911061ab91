// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends Event implements Cancellable {
    private final Player player;
    private final ItemStack mainHandItem, offHandItem;
    private boolean cancelled;

    /** The items each hand will hold after the swap. */
    public PlayerSwapHandItemsEvent(Player player, ItemStack mainHandItem, ItemStack offHandItem) {
        this.player = player; this.mainHandItem = mainHandItem; this.offHandItem = offHandItem;
    }

    public Player getPlayer() { return player; }
    public ItemStack getMainHandItem() { return mainHandItem; }
    public ItemStack getOffHandItem() { return offHandItem; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
