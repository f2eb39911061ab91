// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

/** The line shown: String.format(getFormat(), display name, message). */
public class AsyncPlayerChatEvent extends Event implements Cancellable {
    private final Player player;
    private final String message;
    private String format = "<%1$s> %2$s";
    private boolean cancelled;

    public AsyncPlayerChatEvent(Player who, String message) { this.player = who; this.message = message; }

    public Player getPlayer() { return player; }
    public String getMessage() { return message; }
    public String getFormat() { return format; }
    /** Throws, as Bukkit, if the format can't take the player and the message. */
    public void setFormat(String format) { String.format(format, player, message); this.format = format; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
