// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.potion;

import org.bukkit.NamespacedKey;

public abstract class PotionEffectType {
    public static final PotionEffectType BLINDNESS = of("blindness");
    public static final PotionEffectType JUMP_BOOST = of("jump_boost");
    public static final PotionEffectType REGENERATION = of("regeneration");
    public static final PotionEffectType RESISTANCE = of("resistance");
    public static final PotionEffectType SLOWNESS = of("slowness");
    public static final PotionEffectType SPEED = of("speed");
    public static final PotionEffectType STRENGTH = of("strength");
    public static final PotionEffectType WEAKNESS = of("weakness");

    public abstract NamespacedKey getKey();

    @Override public String toString() { return getKey().toString(); }

    private static PotionEffectType of(String key) {
        NamespacedKey k = NamespacedKey.minecraft(key);
        return new PotionEffectType() { @Override public NamespacedKey getKey() { return k; } };
    }
}
