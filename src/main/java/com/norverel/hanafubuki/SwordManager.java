/*
 * Builds the custom sword item and recognizes it later. createHanafubuki sets the name, lore,
 * enchantments and unbreakability, and stores a boolean true flag under a key namespaced to the
 * plugin. isHanafubuki accepts only a netherite sword whose persistent data holds that flag as
 * true. Name and lore play no part in recognition, so a renamed copy still counts and an untagged
 * netherite sword does not.
 */
package com.norverel.hanafubuki;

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

public class SwordManager {

    /**
     * Created once per manager from the plugin, so items are tagged and checked under the same
     * namespace and key name.
     */
    private final NamespacedKey hanafubukiKey;

    public SwordManager(JavaPlugin plugin) {
        this.hanafubukiKey = new NamespacedKey(plugin, "hanafubuki");
    }

    /**
     * Creates the Hanafubuki: an unbreakable, enchanted netherite sword
     * tagged in its persistent data container.
     */
    public ItemStack createHanafubuki() {
        ItemStack sword = new ItemStack(Material.NETHERITE_SWORD);
        ItemMeta meta = sword.getItemMeta();

        // If no meta is available, the plain sword is returned untagged, and isHanafubuki rejects
        // it.
        if (meta != null) {
            // Title
            meta.setDisplayName(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "The Fubuki");

            // Lore
            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add(ChatColor.GRAY + "ᴀ ꜱᴡᴏʀᴅ ᴘᴏᴡᴇʀᴇᴅ ꜰʀᴏᴍ ᴛʜᴇ ʜᴇᴀʀᴛ ᴏꜰ ᴛʜᴇ ᴄʜᴇʀʀʏ ʟᴇᴀᴠᴇꜱ.");
            lore.add(ChatColor.GRAY + "ʙʟᴇꜱꜱɪɴɢ ʏᴏᴜ ᴡɪᴛʜ " + ChatColor.LIGHT_PURPLE + "ʀᴇɢᴇɴᴇʀᴀᴛɪᴏɴ 2");
            lore.add("");
            lore.add(ChatColor.GRAY + "- " + ChatColor.LIGHT_PURPLE + "ʀᴇɢᴇɴᴇʀᴀᴛᴇ 1 ʜᴇᴀʀᴛ ᴏɴ ʜɪᴛ");
            lore.add(ChatColor.GRAY + "- " + ChatColor.LIGHT_PURPLE + "20% ᴄʜᴀɴᴄᴇ ᴛᴏ ᴅᴇᴀʟ ᴇxᴛʀᴀ ᴅᴀᴍᴀɢᴇ");
            lore.add("");
            lore.add(ChatColor.GRAY + "ᴡʜᴇɴ ɪɴ ᴍᴀɪɴ ʜᴀɴᴅ:");
            lore.add(ChatColor.DARK_GRAY + " 6 " + ChatColor.GRAY + "ᴀᴛᴛᴀᴄᴋ ᴅᴀᴍᴀɢᴇ");
            lore.add(ChatColor.DARK_GRAY + " 1.6 " + ChatColor.GRAY + "ᴀᴛᴛᴀᴄᴋ ꜱᴘᴇᴇᴅ");
            lore.add(ChatColor.DARK_GRAY + " +0.75 " + ChatColor.GRAY + "ꜱᴡᴇᴇᴘɪɴɢ ᴅᴀᴍᴀɢᴇ ʀᴀᴛɪᴏ");
            lore.add("");
            meta.setLore(lore);

            // Enchantments: Sharpness V, Sweeping III, Looting V, Unbreaking III, Mending I
            meta.addEnchant(Enchantment.SHARPNESS, 5, true);
            meta.addEnchant(Enchantment.SWEEPING_EDGE, 3, true);
            meta.addEnchant(Enchantment.LOOTING, 5, true);
            meta.addEnchant(Enchantment.UNBREAKING, 3, true);
            meta.addEnchant(Enchantment.MENDING, 1, true);

            // Unbreakable
            meta.setUnbreakable(true);
            // HIDE_UNBREAKABLE keeps the unbreakable line out of the tooltip, leaving the custom
            // lore.
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

            // Custom model data for resource pack support
            meta.setCustomModelData(1001);

            // mark with PDC
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            // This flag is the only thing isHanafubuki checks besides the material.
            pdc.set(hanafubukiKey, PersistentDataType.BOOLEAN, true);

            // getItemMeta returns a copy, so none of the changes above reach the item until the
            // meta is set back.
            sword.setItemMeta(meta);
        }

        return sword;
    }

    /** Returns true if the given ItemStack is the Hanafubuki */
    public boolean isHanafubuki(ItemStack item) {
        // Null, air and every other material are rejected before the meta is read.
        if (item == null || item.getType() != Material.NETHERITE_SWORD) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // has() confirms that a boolean value is stored, and equals() also guards against null, so
        // a flag stored as false is rejected.
        return pdc.has(hanafubukiKey, PersistentDataType.BOOLEAN)
            && Boolean.TRUE.equals(pdc.get(hanafubukiKey, PersistentDataType.BOOLEAN));
    }

    /**
     * Exposes the key so other code can read or write the same tag.
     */
    public NamespacedKey getHanafubukiKey() {
        return hanafubukiKey;
    }
}
