// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.configuration.serialization;

import java.util.Map;

/** What YAML writes as its serialize() map with the class under "=="; the class's static deserialize(Map) reads it back. */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
