// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.attribute;

import java.util.Locale;
import org.bukkit.NamespacedKey;

public interface Attribute {
    Attribute MAX_HEALTH = new AttributeImpl("max_health");

    NamespacedKey getKey();
    String name();
}

final class AttributeImpl implements Attribute {
    private final NamespacedKey key;

    AttributeImpl(String key) { this.key = NamespacedKey.minecraft(key); }

    @Override public NamespacedKey getKey() { return key; }
    @Override public String name() { return key.getKey().toUpperCase(Locale.ROOT); }
    @Override public String toString() { return name(); }
}
