/*
 * Builds a marked netherite sword and later recognizes it by boolean tags in its persistent data
 * container. createKingsBlade sets the name, lore, config-driven enchantments, unbreakability and
 * custom model data, then writes two tags under plugin-namespaced keys. isKingsBlade and
 * isEventActive read those same keys back, so creation and detection both depend on the keys fixed
 * in the constructor. isEventActive answers true only after isKingsBlade has accepted the item.
 */
package com.norverel.kingsblade;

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

public class KingsBladeManager {

    private final JavaPlugin plugin;
    /**
     * Stored items carry data under this key's string, so renaming it makes blades created earlier
     * unrecognizable.
     */
    private final NamespacedKey kingsBladeKey;
    private final NamespacedKey eventActiveKey;

    public KingsBladeManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.kingsBladeKey = new NamespacedKey(plugin, "kings_blade");
        this.eventActiveKey = new NamespacedKey(plugin, "kings_blade_event");
    }

    public ItemStack createKingsBlade(boolean eventActive) {
        ItemStack sword = new ItemStack(Material.NETHERITE_SWORD);
        ItemMeta meta = sword.getItemMeta();

        // If no meta is available the plain sword is returned without tags, and isKingsBlade will
        // then reject it.
        if (meta != null) {
            // Display with gradient - "King's Blade"
            meta.setDisplayName(
                "§x§E§A§C§4§9§2K§x§E§D§C§E§A§6i§x§E§F§D§8§B§9n§x§F§2§E§1§C§Dg§x§F§4§E§B§E§0'§x§F§7§F§5§F§4" +
                "s §x§F§5§E§B§D§4B§x§F§5§E§6§C§9l§x§F§4§E§2§B§Da§x§F§4§D§D§B§2d§x§F§3§D§9§A§7e"
            );

            // Stylized Lore
            List<String> lore = new ArrayList<>();
            // Empty strings act as spacer lines in the tooltip; the lore is display text only and
            // is never parsed back.
            lore.add("");
            lore.add(ChatColor.GOLD + "▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
            lore.add(ChatColor.GRAY + " ᴛʜᴇ ʙʟᴀᴅᴇ ᴏꜰ ꜱᴏᴠᴇʀᴇɪɢɴᴛʏ");
            lore.add(ChatColor.GOLD + "▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
            lore.add("");
            lore.add(ChatColor.GOLD + "✦ " + ChatColor.BOLD + "ᴘᴀꜱꜱɪᴠᴇ");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.YELLOW + "ʀᴏʏᴀʟ ꜱᴛᴜɴ");
            lore.add(ChatColor.GRAY + "   ᴇᴠᴇʀʏ " + ChatColor.WHITE + "10 ᴄʀɪᴛꜱ" + ChatColor.GRAY + ", ꜱᴛᴜɴ ᴛᴀʀɢᴇᴛ");
            lore.add(ChatColor.GRAY + "   ꜰᴏʀ " + ChatColor.WHITE + "3 ꜱᴇᴄᴏɴᴅꜱ");
            lore.add("");
            lore.add(ChatColor.GOLD + "⚔ " + ChatColor.BOLD + "ᴀʙɪʟɪᴛɪᴇꜱ");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.YELLOW + "ᴏᴠᴇʀᴄʜᴀʀɢᴇ " + ChatColor.DARK_GRAY + "[ꜱʜɪꜰᴛ + ʀᴄ]");
            lore.add(ChatColor.GRAY + "   ᴄʜᴀɴɴᴇʟ ɪᴍᴍᴇɴꜱᴇ ᴘᴏᴡᴇʀ");
            lore.add(ChatColor.GRAY + "   ɴᴇxᴛ ᴀᴛᴛᴀᴄᴋ ᴅᴇᴀʟꜱ " + ChatColor.RED + "1.5x ᴅᴀᴍᴀɢᴇ");
            lore.add(ChatColor.DARK_GRAY + "   ᴄᴅ: 80ꜱ • ᴡɪɴᴅᴏᴡ: 10ꜱ");
            lore.add("");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.YELLOW + "ᴇxᴇᴄᴜᴛᴇ " + ChatColor.DARK_GRAY + "[ꜱʜɪꜰᴛ + ꜰ]");
            lore.add(ChatColor.GRAY + "   ʟᴜɴɢᴇ ᴀᴛ ꜰᴏᴇ ᴡɪᴛʜɪɴ " + ChatColor.WHITE + "10 ʙʟᴏᴄᴋꜱ");
            lore.add(ChatColor.GRAY + "   ᴅᴇᴀʟꜱ " + ChatColor.RED + "3♥ " + ChatColor.WHITE + "ᴛʀᴜᴇ ᴅᴀᴍᴀɢᴇ");
            lore.add(ChatColor.DARK_GRAY + "   ᴄᴅ: 120ꜱ");
            lore.add("");

            // Event status
            if (eventActive) {
                lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + "☆ ᴇᴠᴇɴᴛ ᴀᴄᴛɪᴠᴇ ☆");
                lore.add(ChatColor.GRAY + "ᴇɴʜᴀɴᴄᴇᴅ ᴡɪᴛʜ ʀᴏʏᴀʟ ᴘᴏᴡᴇʀ");
            } else {
                lore.add(ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "\"ᴏɴʟʏ ᴛʜᴇ ᴡᴏʀᴛʜʏ ᴍᴀʏ ᴡɪᴇʟᴅ ᴛʜɪꜱ ʙʟᴀᴅᴇ\"");
            }
            // The eventActive flag picks one of two closing lore blocks, before this final spacer.
            lore.add("");

            meta.setLore(lore);

            // Add enchantments
            int sharpness = plugin.getConfig().getInt("kingsblade.enchantments.sharpness", 5);
            // Each level comes from the config with a fallback default; a level of zero or below
            // skips that enchantment.
            int sweeping = plugin.getConfig().getInt("kingsblade.enchantments.sweeping_edge", 3);
            int looting = plugin.getConfig().getInt("kingsblade.enchantments.looting", 5);
            int unbreaking = plugin.getConfig().getInt("kingsblade.enchantments.unbreaking", 5);
            int fireAspect = plugin.getConfig().getInt("kingsblade.enchantments.fire_aspect", 2);

            if (sharpness > 0) {
                // The true argument lifts the vanilla level cap, so a configured value such as
                // looting 5 is applied as given.
                meta.addEnchant(Enchantment.SHARPNESS, sharpness, true);
            }
            if (sweeping > 0) {
                meta.addEnchant(Enchantment.SWEEPING_EDGE, sweeping, true);
            }
            if (looting > 0) {
                meta.addEnchant(Enchantment.LOOTING, looting, true);
            }
            if (fireAspect > 0) {
                meta.addEnchant(Enchantment.FIRE_ASPECT, fireAspect, true);
            }
            // Unbreaking is added only to event blades; a positive configured level is ignored
            // when eventActive is false.
            if (eventActive && unbreaking > 0) {
                meta.addEnchant(Enchantment.UNBREAKING, unbreaking, true);
            }

            // Unbreakable (always max durability)
            meta.setUnbreakable(true);
            // Hides the unbreakable line that setUnbreakable would otherwise show in the tooltip.
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

            // Custom model data
            int customModelData = plugin.getConfig().getInt("kingsblade.custom_model_data", 1004);
            // Falls back to 1004 when the config has no value under this path.
            meta.setCustomModelData(customModelData);

            // Persistent data - mark as Kings Blade
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            pdc.set(kingsBladeKey, PersistentDataType.BOOLEAN, true);
            // The event flag is written even when false, so both tags exist on every blade built
            // with meta.
            pdc.set(eventActiveKey, PersistentDataType.BOOLEAN, eventActive);

            sword.setItemMeta(meta);
        }

        return sword;
    }

    public boolean isKingsBlade(ItemStack item) {
        // The material check comes first, so an item of another type carrying the same tag is
        // still rejected.
        if (item == null || item.getType() != Material.NETHERITE_SWORD) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Both tag and value must be present and true; a missing tag or one stored as false yields
        // false.
        return pdc.has(kingsBladeKey, PersistentDataType.BOOLEAN) &&
               Boolean.TRUE.equals(pdc.get(kingsBladeKey, PersistentDataType.BOOLEAN));
    }

    public boolean isEventActive(ItemStack item) {
        // Reusing isKingsBlade means an event tag on a non-blade item is ignored; the meta is
        // fetched again because that method does not return it.
        if (!isKingsBlade(item)) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        return pdc.has(eventActiveKey, PersistentDataType.BOOLEAN) &&
               Boolean.TRUE.equals(pdc.get(eventActiveKey, PersistentDataType.BOOLEAN));
    }

    /**
     * Lets other code read or write the same identity tag without rebuilding the key.
     */
    public NamespacedKey getKingsBladeKey() {
        return kingsBladeKey;
    }
}
