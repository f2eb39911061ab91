// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerDeathEvent extends Event {
    private final Player player;
    private String deathMessage;

    public PlayerDeathEvent(Player player, String deathMessage) { this.player = player; this.deathMessage = deathMessage; }

    public Player getEntity() { return player; }
    /** null: nothing is broadcast. */
    public String getDeathMessage() { return deathMessage; }
    public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }
}
