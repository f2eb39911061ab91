// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event.player;

import org.bukkit.entity.*;
import org.bukkit.event.*;

public class PlayerDropItemEvent extends Event implements Cancellable {
    private final Player player;
    private final Item drop;
    private boolean cancelled;

    public PlayerDropItemEvent(Player player, Item drop) { this.player = player; this.drop = drop; }

    public Player getPlayer() { return player; }
    public Item getItemDrop() { return drop; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
