/*
 * Gives the command's sender a normal King's Blade. Console senders are turned away, then players
 * without the get permission. A non-event blade is built by the shared manager and goes into the
 * inventory, or is dropped at the player's feet when no slot is free.
 */
package com.norverel.kingsblade;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class KingsBladeCommand implements CommandExecutor {
    
    /**
     * Shared manager that builds the blade items, passed in by whoever registers this executor.
     */
    private final KingsBladeManager kingsBladeManager;
    
    public KingsBladeCommand(KingsBladeManager kingsBladeManager) {
        this.kingsBladeManager = kingsBladeManager;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The blade must go into an inventory, so only a player can receive it; other senders get
        // a message instead of a cast failure.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "ᴛʜɪꜱ ᴄᴏᴍᴍᴀɴᴅ ᴄᴀɴ ᴏɴʟʏ ʙᴇ ᴜꜱᴇᴅ ʙʏ ᴘʟᴀʏᴇʀꜱ.");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (!player.hasPermission("kingsblade.get")) {
            player.sendMessage(ChatColor.RED + "ʏᴏᴜ ᴅᴏ ɴᴏᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪꜱꜱɪᴏɴ ᴛᴏ ᴜꜱᴇ ᴛʜɪꜱ ᴄᴏᴍᴍᴀɴᴅ.");
            return true;
        }
        
        // Passing false asks for the ordinary blade, as opposed to the event variant that the
        // event command requests with true.
        ItemStack kingsBlade = kingsBladeManager.createKingsBlade(false); // Normal Kings Blade
        
        // firstEmpty returns -1 when every slot is taken; without this check the item could be
        // lost instead of dropped.
        if (player.getInventory().firstEmpty() != -1) {
            player.getInventory().addItem(kingsBlade);
            player.sendMessage(ChatColor.YELLOW + "⚔ " + ChatColor.WHITE + "ʏᴏᴜ ʜᴀᴠᴇ ʀᴇᴄᴇɪᴠᴇᴅ " + ChatColor.YELLOW + ChatColor.BOLD + "ᴋɪɴɢ'ꜱ ʙʟᴀᴅᴇ" + ChatColor.WHITE + "!");
        } else {
            player.getWorld().dropItemNaturally(player.getLocation(), kingsBlade);
            player.sendMessage(ChatColor.YELLOW + "⚔ " + ChatColor.WHITE + "ʏᴏᴜʀ ɪɴᴠᴇɴᴛᴏʀʏ ɪꜱ ꜰᴜʟʟ! " + ChatColor.YELLOW + ChatColor.BOLD + "ᴋɪɴɢ'ꜱ ʙʟᴀᴅᴇ" + ChatColor.WHITE + " ᴡᴀꜱ ᴅʀᴏᴘᴘᴇᴅ ᴀᴛ ʏᴏᴜʀ ꜰᴇᴇᴛ.");
        }
        
        // Returning true on every path stops Bukkit from echoing the command's usage text.
        return true;
    }
}
