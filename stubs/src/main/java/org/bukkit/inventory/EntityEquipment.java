// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.inventory;

public interface EntityEquipment {
    ItemStack getHelmet();
    ItemStack getChestplate();
    ItemStack getLeggings();
    ItemStack getBoots();
    void setHelmet(ItemStack helmet);
    void setChestplate(ItemStack chestplate);
    void setLeggings(ItemStack leggings);
    void setBoots(ItemStack boots);
    float getHelmetDropChance();
    float getChestplateDropChance();
    float getLeggingsDropChance();
    float getBootsDropChance();
    void setHelmetDropChance(float chance);
    void setChestplateDropChance(float chance);
    void setLeggingsDropChance(float chance);
    void setBootsDropChance(float chance);
}
