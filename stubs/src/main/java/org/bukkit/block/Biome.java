// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.block;

import java.util.Locale;
import org.bukkit.NamespacedKey;

public interface Biome {
    Biome PLAINS = new BiomeImpl("plains");

    NamespacedKey getKey();
    String name();
}

final class BiomeImpl implements Biome {
    private final NamespacedKey key;

    BiomeImpl(String key) { this.key = NamespacedKey.minecraft(key); }

    @Override public NamespacedKey getKey() { return key; }
    @Override public String name() { return key.getKey().toUpperCase(Locale.ROOT); }
    @Override public String toString() { return name(); }
}
