// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
}
