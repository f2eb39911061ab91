// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.*;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of the meta, or the ItemFactory's new one if none was set; null for AIR. */
    public ItemMeta getItemMeta() { return meta != null ? meta.clone() : empty(); }
    public boolean setItemMeta(ItemMeta itemMeta) { meta = itemMeta == null ? null : itemMeta.clone(); return true; }
    public boolean hasItemMeta() { return meta != null && !meta.equals(empty()); }

    public void addEnchantment(Enchantment enchantment, int level) {
        ItemMeta m = getItemMeta();
        if (m == null) throw new IllegalArgumentException("Cannot enchant " + type);
        m.addEnchant(enchantment, level, true);
        meta = m;
    }

    /** Same type and equal meta (ItemMeta.equals), whatever the amount. */
    public boolean isSimilar(ItemStack s) { return s != null && s.type == type && Objects.equals(meta0(), s.meta0()); }

    private ItemMeta meta0() { return meta != null ? meta : empty(); }
    private ItemMeta empty() { return type == Material.AIR ? null : Bukkit.getItemFactory().getItemMeta(type); }

    /** Type, amount and, when it has one, the meta. */
    @Override public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type.name());
        m.put("amount", amount);
        if (hasItemMeta()) m.put("meta", meta.clone());
        return m;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        ItemStack i = new ItemStack(Material.valueOf((String) args.get("type")), ((Number) args.get("amount")).intValue());
        if (args.get("meta") instanceof ItemMeta m) i.setItemMeta(m);
        return i;
    }

    @Override public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            if (meta != null) copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    @Override public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
    @Override public int hashCode() { return Objects.hash(type, amount, meta0()); }
    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
