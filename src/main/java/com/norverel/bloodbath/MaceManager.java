/*
 * Builds the Bloodbath mace item and recognises it later by a boolean tag in the item's persistent
 * data container, stored under the plugin-scoped key "bloodbath". createBloodbath writes the name,
 * lore, unbreakable flag, custom model data and tag. isBloodbath reads only the material and the
 * tag, so the name or lore can change without the item losing its identity. getBloodbathKey hands
 * out the same key so other code reads and writes one tag.
 */
package com.norverel.bloodbath;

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

public class MaceManager {
    
    private final JavaPlugin plugin;
    /**
     * Namespaced by the plugin, so this tag cannot collide with a "bloodbath" key from another
     * plugin.
     */
    private final NamespacedKey bloodbathKey;
    
    public MaceManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.bloodbathKey = new NamespacedKey(plugin, "bloodbath");
    }
    
    public ItemStack createBloodbath() {
        ItemStack mace = new ItemStack(Material.MACE);
        ItemMeta meta = mace.getItemMeta();
        
        // When the item has no meta, the plain mace is returned untagged, and isBloodbath then
        // reports false for it.
        if (meta != null) {
            meta.setDisplayName("§x§8§B§0§0§0§0B§x§A§0§0§0§0§0l§x§B§5§0§0§0§0o§x§C§A§0§0§0§0o§x§D§F§0§0§0§0d§x§F§4§0§0§0§0b§x§F§F§1§1§0§0a§x§F§F§3§3§0§0t§x§F§F§5§5§0§0h");
            
            // The lore is display text only; nothing in this class applies the speed, slam or
            // cooldown it lists.
            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add(ChatColor.DARK_RED + "▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
            lore.add(ChatColor.GRAY + " ꜰᴏʀɢᴇᴅ ɪɴ ᴘᴜʀᴇ ᴠɪᴏʟᴇɴᴄᴇ");
            lore.add(ChatColor.GRAY + " ᴏɴʟʏ ᴏɴᴇ ᴄᴀɴ ᴇxɪꜱᴛ");
            lore.add(ChatColor.DARK_RED + "▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
            lore.add("");
            
            lore.add(ChatColor.DARK_RED + "✦ " + ChatColor.BOLD + "ᴘᴀꜱꜱɪᴠᴇ");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.RED + "ꜱᴘᴇᴇᴅ ɪɪ");
            lore.add("");
            
            lore.add(ChatColor.RED + "⚔ " + ChatColor.BOLD + "ɢʀᴀᴠɪᴛʏ ꜱʟᴀᴍ " + ChatColor.DARK_GRAY + "[ʀɪɢʜᴛ-ᴄʟɪᴄᴋ]");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.WHITE + "ʟᴀᴜɴᴄʜ " + ChatColor.RED + "10 ʙʟᴏᴄᴋꜱ " + ChatColor.WHITE + "ᴜᴘ");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.WHITE + "ꜱᴍᴀꜱʜ ᴅᴏᴡɴ ᴡɪᴛʜ " + ChatColor.RED + "ᴀᴏᴇ");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.RED + "4-5♥ " + ChatColor.WHITE + "ᴛʀᴜᴇ ᴅᴀᴍᴀɢᴇ");
            lore.add(ChatColor.GRAY + " ▸ " + ChatColor.DARK_GRAY + "ᴄᴏᴏʟᴅᴏᴡɴ: " + ChatColor.WHITE + "45ꜱ");
            lore.add("");
            
            lore.add(ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "\"ʟᴇᴛ ᴛʜᴇ ʙʟᴏᴏᴅʙᴀᴛʜ ʙᴇɢɪɴ...\"");
            lore.add("");
            
            meta.setLore(lore);
            
            meta.setUnbreakable(true);
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            
            // Read once, when the item is created: a missing config entry gives 1003, and a later
            // config change does not alter maces already made.
            int customModelData = plugin.getConfig().getInt("bloodbath.custom_model_data", 1003);
            meta.setCustomModelData(customModelData);
            
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            pdc.set(bloodbathKey, PersistentDataType.BOOLEAN, true);
            
            // getItemMeta returns a copy, so none of the edits above reach the item until the meta
            // is set back here.
            mace.setItemMeta(meta);
        }
        
        return mace;
    }
    
    public boolean isBloodbath(ItemStack item) {
        if (item == null || item.getType() != Material.MACE) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }
        
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // has() guards the lookup, and Boolean.TRUE.equals also treats a null or false value as
        // not Bloodbath; for example, a mace tagged false returns false.
        return pdc.has(bloodbathKey, PersistentDataType.BOOLEAN) && 
               Boolean.TRUE.equals(pdc.get(bloodbathKey, PersistentDataType.BOOLEAN));
    }
    
    public NamespacedKey getBloodbathKey() {
        return bloodbathKey;
    }
}
