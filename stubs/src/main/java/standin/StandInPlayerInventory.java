// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;

/** 41 slots: 0-8 hotbar, 9-35 main, 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. Mobs keep their equipment here too. */
public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
    int held;

    StandInPlayerInventory() { super(InventoryType.PLAYER, 41, "Inventory"); }

    @Override int storage() { return 36; }
    private ItemStack orAir(ItemStack s) { return s == null ? new ItemStack(Material.AIR) : s; }

    public ItemStack getItemInMainHand() { return orAir(getItem(held)); }
    public void setItemInMainHand(ItemStack s) { setItem(held, s); }
    public ItemStack getItemInOffHand() { return orAir(getItem(40)); }
    public void setItemInOffHand(ItemStack s) { setItem(40, s); }
    public ItemStack getHelmet() { return getItem(39); }
    public void setHelmet(ItemStack s) { setItem(39, s); }
    public ItemStack getChestplate() { return getItem(38); }
    public void setChestplate(ItemStack s) { setItem(38, s); }
    public ItemStack getLeggings() { return getItem(37); }
    public void setLeggings(ItemStack s) { setItem(37, s); }
    public ItemStack getBoots() { return getItem(36); }
    public void setBoots(ItemStack s) { setItem(36, s); }
}
