// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit;

public enum Particle {
    CHERRY_LEAVES, CRIMSON_SPORE, CRIT, DAMAGE_INDICATOR, DRAGON_BREATH, DUST(DustOptions.class), ELECTRIC_SPARK,
    ENCHANT, END_ROD, EXPLOSION, EXPLOSION_EMITTER, HEART, LAVA, PORTAL, SCULK_SOUL, SONIC_BOOM, SWEEP_ATTACK;

    private final Class<?> dataType;

    Particle() { this(Void.class); }
    Particle(Class<?> dataType) { this.dataType = dataType; }

    /** The data class spawnParticle requires (Void: none). */
    public Class<?> getDataType() { return dataType; }

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) { this.color = color; this.size = size; }

        public Color getColor() { return color; }
        public float getSize() { return size; }
    }
}
