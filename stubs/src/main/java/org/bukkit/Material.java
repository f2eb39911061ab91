// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit;

public enum Material {
    AIR(0), DIAMOND_HELMET(1), DIAMOND_CHESTPLATE(1), DIAMOND_LEGGINGS(1), DIAMOND_BOOTS(1),
    NETHERITE_SWORD(1), NETHERITE_AXE(1), MACE(1), DRAGON_EGG(64);

    private final int maxStack;

    Material(int maxStack) { this.maxStack = maxStack; }

    public int getMaxStackSize() { return maxStack; }
}
