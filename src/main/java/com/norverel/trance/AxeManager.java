/*
 * Builds a custom netherite axe and recognizes it later by a boolean tag stored under a
 * plugin-scoped key in the item's persistent data. createTrance reads the enchantment levels and
 * the model number from the plugin config on every call, so config changes apply to axes made
 * afterwards. isTrance checks the material, then that tag. Both methods rely on the one key built
 * in the constructor, and getTranceKey hands that key to other code that inspects the same tag.
 */
package com.norverel.trance;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class AxeManager {

    private final JavaPlugin plugin;
    /**
     * The key is namespaced by the plugin, so the plain name "trance" does not collide with tags
     * other plugins write.
     */
    private final NamespacedKey tranceKey;

    public AxeManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.tranceKey = new NamespacedKey(plugin, "trance");
    }

    public ItemStack createTrance() {
        ItemStack axe = new ItemStack(Material.NETHERITE_AXE);
        ItemMeta meta = axe.getItemMeta();

        // If the stack yields no meta, the bare axe is returned with no name, lore, enchantments
        // or tag, and isTrance would reject it.
        if (meta != null) {
            // ── Display Name ──
            // §x hex color codes, one color per letter
            meta.setDisplayName(
                "§x§A§A§0§0§F§FT" +    // Purple
                "§x§9§9§2§2§F§Fr" +    // Blue-purple
                "§x§8§8§4§4§F§Fa" +    // Blue
                "§x§7§7§6§6§F§Fn" +    // Light blue
                "§x§6§6§8§8§F§Fc" +    // Sky blue
                "§x§5§5§A§A§F§Fe"      // Cyan
            );

            // ── Lore ──
            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add(ChatColor.DARK_PURPLE + "▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
            lore.add(ChatColor.GRAY          + " ᴛʜᴇ ʙʟᴏᴏᴅ ᴏꜰ ʏᴏᴜʀ ᴠɪᴄᴛɪᴍꜱ");
            lore.add(ChatColor.GRAY          + " ꜰᴜᴇʟꜱ ʏᴏᴜʀ ᴘᴏᴡᴇʀ");
            lore.add(ChatColor.DARK_PURPLE + "▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
            lore.add("");
            lore.add(ChatColor.DARK_PURPLE + "✦ " + ChatColor.BOLD + "ᴘᴀꜱꜱɪᴠᴇ");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.RED + "ꜱᴛʀᴇɴɢᴛʜ ɪɪ");
            lore.add("");
            lore.add(ChatColor.RED + "⚔ " + ChatColor.BOLD + "ʙʟᴏᴏᴅ ʀᴜꜱʜ " + ChatColor.DARK_GRAY + "[ʀɪɢʜᴛ-ᴄʟɪᴄᴋ]");
            lore.add(ChatColor.GRAY  + " ▸ " + ChatColor.WHITE + "+25% ᴅᴀᴍᴀɢᴇ " + ChatColor.GRAY + "ꜰᴏʀ " + ChatColor.WHITE + "10ꜱ");
            lore.add(ChatColor.GRAY  + " ▸ " + ChatColor.DARK_GRAY + "ᴄᴏᴏʟᴅᴏᴡɴ: " + ChatColor.WHITE + "90ꜱ");
            lore.add("");
            lore.add(ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "\"ᴛʜᴇ ʙʟᴏᴏᴅ ɴᴇᴠᴇʀ ꜱᴛᴏᴘꜱ ᴄᴀʟʟɪɴɢ...\"");
            lore.add("");

            meta.setLore(lore);

            // ── Enchantments (config-driven) ──
            int sharpness  = plugin.getConfig().getInt("trance.enchantments.sharpness",  5);
            // Each level falls back to its default when the key is absent from the config. A value
            // of zero or below skips that enchantment in the checks that follow.
            int fortune    = plugin.getConfig().getInt("trance.enchantments.fortune",     3);
            int efficiency = plugin.getConfig().getInt("trance.enchantments.efficiency",  10);
            int unbreaking = plugin.getConfig().getInt("trance.enchantments.unbreaking",  3);
            int mending    = plugin.getConfig().getInt("trance.enchantments.mending",     1);

            // Passing true for the third argument lets a level exceed the normal maximum, which is
            // what allows the default efficiency of 10.
            if (sharpness  > 0) meta.addEnchant(Enchantment.SHARPNESS,  sharpness,  true);
            if (fortune    > 0) meta.addEnchant(Enchantment.FORTUNE,    fortune,    true);
            if (efficiency > 0) meta.addEnchant(Enchantment.EFFICIENCY, efficiency, true);
            if (unbreaking > 0) meta.addEnchant(Enchantment.UNBREAKING, unbreaking, true);
            if (mending    > 0) meta.addEnchant(Enchantment.MENDING,    mending,    true);

            // ── Flags & extras ──
            meta.setUnbreakable(true);
            // Being unbreakable means durability never drops. The flag hides the "Unbreakable"
            // line from the tooltip.
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

            // ── Custom Model Data — links to resource pack texture ──
            int customModelData = plugin.getConfig().getInt("trance.custom_model_data", 1002);
            // Every axe gets the same number, 1002 unless configured, which a resource pack can
            // map to a model.
            meta.setCustomModelData(customModelData);

            // ── Persistent Data — marks this item as a Trance ──
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            // This tag is the only marker isTrance accepts. An axe built without it is never
            // recognized as a Trance.
            pdc.set(tranceKey, PersistentDataType.BOOLEAN, true);

            // Changes made to the meta only take effect on the stack once it is written back here.
            axe.setItemMeta(meta);
        }

        return axe;
    }

    /**
     * Returns true only if the given ItemStack is a Trance (checks PDC tag,
     * not just material + name — prevents spoofing via anvil renames).
     */
    public boolean isTrance(ItemStack item) {
        if (item == null || item.getType() != Material.NETHERITE_AXE) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // The check requires a boolean stored under the key whose value is true. A missing tag or
        // a stored false both give false.
        return pdc.has(tranceKey, PersistentDataType.BOOLEAN)
            && Boolean.TRUE.equals(pdc.get(tranceKey, PersistentDataType.BOOLEAN));
    }

    /**
     * Exposes the same key so that other classes can read or test the tag without rebuilding it.
     */
    public NamespacedKey getTranceKey() {
        return tranceKey;
    }
}
