// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.attribute;

public interface AttributeInstance {
    double getValue();
}
