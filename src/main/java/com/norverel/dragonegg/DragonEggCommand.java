package com.norverel.dragonegg;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles /dragonegg [player]. It gives one custom egg to the named online player, or to the
 * sender when no name is given. Any arguments after the first are ignored.
 */
public class DragonEggCommand implements CommandExecutor {
    
    private final DragonEggManager dragonEggManager;
    
    public DragonEggCommand(DragonEggManager dragonEggManager) {
        this.dragonEggManager = dragonEggManager;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        
        // Check permission
        if (!sender.hasPermission("dragonegg.get")) {
            sender.sendMessage(ChatColor.RED + "ʏᴏᴜ ᴅᴏɴ'ᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪꜱꜱɪᴏɴ ᴛᴏ ᴜꜱᴇ ᴛʜɪꜱ ᴄᴏᴍᴍᴀɴᴅ.");
            // Every path returns true, so Bukkit never prints the plugin.yml usage text on top of
            // these messages.
            return true;
        }
        
        Player target;
        
        // If target player specified
        if (args.length > 0) {
            target = Bukkit.getPlayer(args[0]);
            
            if (target == null || !target.isOnline()) {
                sender.sendMessage(ChatColor.RED + "ᴘʟᴀʏᴇʀ ɴᴏᴛ ꜰᴏᴜɴᴅ ᴏʀ ᴏꜰꜰʟɪɴᴇ.");
                return true;
            }
        } else {
            // No args = give to self (must be player)
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "ᴜꜱᴀɢᴇ: /dragonegg <player>");
                return true;
            }
            
            // Only a player can reach this line. The console or a command block without an
            // argument gets the usage message instead.
            target = (Player) sender;
        }
        
        // Create dragon egg
        ItemStack dragonEgg = dragonEggManager.createDragonEgg();
        
        // Give to target player, or drop it at their feet when the inventory is full
        target.getInventory().addItem(dragonEgg).values().forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
        
        // Success message to target
        target.sendMessage(ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "ʏᴏᴜ ʜᴀᴠᴇ ʀᴇᴄᴇɪᴠᴇᴅ ᴛʜᴇ ᴅʀᴀɢᴏɴ ᴇɢɢ!");
        
        // Success message to sender (if different from target)
        if (!target.equals(sender)) {
            sender.sendMessage(ChatColor.GREEN + "ɢᴀᴠᴇ ᴅʀᴀɢᴏɴ ᴇɢɢ ᴛᴏ " + target.getName());
        }
        
        return true;
    }
}
