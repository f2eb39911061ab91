package com.norverel.core;

import com.norverel.bloodbath.MaceManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Only one mace: crafting a mace is refused, the Bloodbath ritual is the way to get one
 */
public class MaceRestrictionListener implements Listener {

    private final MaceManager maceManager;

    public MaceRestrictionListener(MaceManager maceManager) {
        this.maceManager = maceManager;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCraftItem(CraftItemEvent event) {
        ItemStack result = event.getRecipe().getResult();
        if (result.getType() != Material.MACE || maceManager.isBloodbath(result)) return;

        event.setCancelled(true);

        if (event.getWhoClicked() instanceof Player) {
            Player player = (Player) event.getWhoClicked();
            player.sendMessage(ChatColor.RED + "☠ ᴍᴀᴄᴇꜱ ᴄᴀɴɴᴏᴛ ʙᴇ ᴄʀᴀꜰᴛᴇᴅ!");
            player.sendMessage(ChatColor.GRAY + "ᴄᴏᴍᴘʟᴇᴛᴇ ᴛʜᴇ " + ChatColor.DARK_RED + "ʙʟᴏᴏᴅʙᴀᴛʜ ʀɪᴛᴜᴀʟ" + ChatColor.GRAY + " (" + ChatColor.RED + "/startmace" + ChatColor.GRAY + ") ᴛᴏ ᴏʙᴛᴀɪɴ ᴏɴᴇ.");
        }
    }
}
