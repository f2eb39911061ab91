// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.*;

public class ItemSpawnEvent extends Event implements Cancellable {
    private final Item item;
    private boolean cancelled;

    public ItemSpawnEvent(Item spawnee) { this.item = spawnee; }

    public Item getEntity() { return item; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
