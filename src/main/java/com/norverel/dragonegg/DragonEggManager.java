/*
 * Builds the custom dragon egg item and later recognises it by a boolean flag stored in the item's
 * persistent data under the plugin-scoped key "dragon_egg". createDragonEgg sets the display name,
 * lore, a custom model data value from config, and that flag. isDragonEgg accepts only a
 * DRAGON_EGG whose flag is present and true, so name, lore and model data play no part in
 * recognising it.
 */
package com.norverel.dragonegg;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class DragonEggManager {
    
    private final JavaPlugin plugin;
    /**
     * The key is stored inside each item's data, so eggs keep their tag across restarts as long as
     * this plugin creates the key.
     */
    private final NamespacedKey dragonEggKey;
    
    public DragonEggManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dragonEggKey = new NamespacedKey(plugin, "dragon_egg");
    }
    
    public ItemStack createDragonEgg() {
        ItemStack egg = new ItemStack(Material.DRAGON_EGG);
        ItemMeta meta = egg.getItemMeta();
        
        // If no meta is available, a plain egg without the tag is returned, and isDragonEgg will
        // reject it.
        if (meta != null) {
            // Custom gradient name
            meta.setDisplayName("§x§5§5§0§0§A§AD§x§6§6§0§0§C§Cr§x§7§7§0§0§E§Ea§x§8§8§0§0§F§Fg§x§9§9§2§2§F§Fo§x§A§A§4§4§F§Fn §x§B§B§6§6§F§FE§x§C§C§8§8§F§Fg§x§D§D§A§A§F§Fg");
            
            List<String> lore = new ArrayList<>();
            
            lore.add("");
            
            // === Description ===
            lore.add(ChatColor.DARK_PURPLE + "\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac");
            lore.add(ChatColor.GRAY + " ᴛʜᴇ ᴘᴏᴡᴇʀ ᴏꜰ ᴛʜᴇ ᴇɴᴅ");
            lore.add(ChatColor.DARK_PURPLE + "\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac");
            lore.add("");
            
            // === Passive Ability ===
            lore.add(ChatColor.DARK_PURPLE + "✦ " + ChatColor.BOLD + "ᴘᴀꜱꜱɪᴠᴇ");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.LIGHT_PURPLE + "ᴘᴏʀᴛᴀʙʟᴇ ꜱᴛᴏʀᴀɢᴇ");
            lore.add(ChatColor.GRAY + "   ᴅᴏᴜʙʟᴇ ᴄʜᴇꜱᴛ ɪɴᴠᴇɴᴛᴏʀʏ");
            lore.add("");
            
            // === Combat Ability ===
            lore.add(ChatColor.DARK_PURPLE + "⚔ " + ChatColor.BOLD + "ᴀʙɪʟɪᴛʏ");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.LIGHT_PURPLE + "ᴡᴀʀᴅᴇɴ ʙᴇᴀᴍ " + ChatColor.DARK_GRAY + "[ʟᴄ]");
            lore.add(ChatColor.GRAY + "   ɪɴꜱᴛᴀɴᴛ ꜱᴏɴɪᴄ ʙᴇᴀᴍ");
            lore.add(ChatColor.GRAY + "   ᴅᴇᴀʟꜱ " + ChatColor.RED + "4♥ " + ChatColor.WHITE + "ᴛʀᴜᴇ ᴅᴀᴍᴀɢᴇ");
            lore.add(ChatColor.DARK_GRAY + "   ᴄᴅ: 70ꜱ");
            lore.add("");
            
            // === Lore ===
            lore.add(ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "\"ᴛʜᴇ ʟᴀꜱᴛ ʀᴇᴍɴᴀɴᴛ ᴏꜰ ᴛʜᴇ ᴅʀᴀɢᴏɴ\"");
            lore.add("");
            
            meta.setLore(lore);
            
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            
            // CustomModelData from config
            int customModelData = plugin.getConfig().getInt("dragonegg.custom_model_data", 1005);
            meta.setCustomModelData(customModelData);
            
            // PersistentDataContainer
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            // This flag is the only thing isDragonEgg checks.
            pdc.set(dragonEggKey, PersistentDataType.BOOLEAN, true);
            
            // getItemMeta hands out a copy, so none of the changes above reach the item until the
            // meta is set back here.
            egg.setItemMeta(meta);
        }
        
        return egg;
    }
    
    public boolean isDragonEgg(ItemStack item) {
        // Null items and other materials are rejected before any meta is read.
        if (item == null || item.getType() != Material.DRAGON_EGG) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }
        
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Both checks are needed: the key must exist with the boolean type, and an item storing
        // false under it is rejected.
        return pdc.has(dragonEggKey, PersistentDataType.BOOLEAN) && 
               Boolean.TRUE.equals(pdc.get(dragonEggKey, PersistentDataType.BOOLEAN));
    }
    
    /**
     * Exposes the same key used for tagging, so other code can read or set the flag consistently.
     */
    public NamespacedKey getDragonEggKey() {
        return dragonEggKey;
    }
}
