// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import org.bukkit.inventory.*;

/** A living entity's armour, kept in its StandInPlayerInventory; drop chances are only remembered. */
public class StandInEquipment implements EntityEquipment {
    final StandInPlayerInventory inv;
    final float[] chances = { 0.085f, 0.085f, 0.085f, 0.085f }; // helmet, chestplate, leggings, boots

    StandInEquipment(StandInPlayerInventory inv) { this.inv = inv; }

    public ItemStack getHelmet() { return inv.getHelmet(); }
    public void setHelmet(ItemStack s) { inv.setHelmet(s); }
    public ItemStack getChestplate() { return inv.getChestplate(); }
    public void setChestplate(ItemStack s) { inv.setChestplate(s); }
    public ItemStack getLeggings() { return inv.getLeggings(); }
    public void setLeggings(ItemStack s) { inv.setLeggings(s); }
    public ItemStack getBoots() { return inv.getBoots(); }
    public void setBoots(ItemStack s) { inv.setBoots(s); }
    public float getHelmetDropChance() { return chances[0]; }
    public void setHelmetDropChance(float c) { chances[0] = c; }
    public float getChestplateDropChance() { return chances[1]; }
    public void setChestplateDropChance(float c) { chances[1] = c; }
    public float getLeggingsDropChance() { return chances[2]; }
    public void setLeggingsDropChance(float c) { chances[2] = c; }
    public float getBootsDropChance() { return chances[3]; }
    public void setBootsDropChance(float c) { chances[3] = c; }
}
