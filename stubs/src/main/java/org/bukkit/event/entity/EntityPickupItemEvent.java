// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event.entity;

import org.bukkit.entity.*;
import org.bukkit.event.*;

public class EntityPickupItemEvent extends Event implements Cancellable {
    private final LivingEntity entity;
    private final Item item;
    private final int remaining;
    private boolean cancelled;

    /** remaining: how many stay on the ground. */
    public EntityPickupItemEvent(LivingEntity entity, Item item, int remaining) { this.entity = entity; this.item = item; this.remaining = remaining; }

    public LivingEntity getEntity() { return entity; }
    public Item getItem() { return item; }
    public int getRemaining() { return remaining; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
