// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {
    public static final Enchantment AQUA_AFFINITY = of("aqua_affinity");
    public static final Enchantment DEPTH_STRIDER = of("depth_strider");
    public static final Enchantment EFFICIENCY = of("efficiency");
    public static final Enchantment FEATHER_FALLING = of("feather_falling");
    public static final Enchantment FIRE_ASPECT = of("fire_aspect");
    public static final Enchantment FORTUNE = of("fortune");
    public static final Enchantment LOOTING = of("looting");
    public static final Enchantment MENDING = of("mending");
    public static final Enchantment PROTECTION = of("protection");
    public static final Enchantment RESPIRATION = of("respiration");
    public static final Enchantment SHARPNESS = of("sharpness");
    public static final Enchantment SWEEPING_EDGE = of("sweeping_edge");
    public static final Enchantment UNBREAKING = of("unbreaking");
    public static final Enchantment VANISHING_CURSE = of("vanishing_curse");

    public abstract NamespacedKey getKey();

    @Override public String toString() { return getKey().toString(); }

    private static Enchantment of(String key) {
        NamespacedKey k = NamespacedKey.minecraft(key);
        return new Enchantment() { @Override public NamespacedKey getKey() { return k; } };
    }
}
