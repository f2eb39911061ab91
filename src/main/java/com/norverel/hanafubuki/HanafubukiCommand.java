/*
 * Hands a newly built sword from SwordManager to the player who runs the command. Senders that are
 * not players, and players without the hanafubuki.get permission, get a red error and nothing
 * else. Otherwise the sword goes into a free inventory slot, or is dropped at the player's feet
 * when no slot is free. Every path returns true, so Bukkit never shows the command's usage text.
 */
package com.norverel.hanafubuki;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HanafubukiCommand implements CommandExecutor {

    private final SwordManager swordManager;

    public HanafubukiCommand(SwordManager swordManager) {
        this.swordManager = swordManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }

        if (!player.hasPermission("hanafubuki.get")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        // A new item is built on each call, and each one carries the tag that isHanafubuki looks
        // for.
        ItemStack hanafubuki = swordManager.createHanafubuki();
        // firstEmpty() returns -1 when no slot is empty. A free slot is enough because a sword
        // does not stack, so addItem has nothing left over to lose.
        if (player.getInventory().firstEmpty() != -1) {
            player.getInventory().addItem(hanafubuki);
            player.sendMessage(ChatColor.LIGHT_PURPLE + "✿ " + ChatColor.WHITE + 
                "ʏᴏᴜ ʜᴀᴠᴇ ʀᴇᴄᴇɪᴠᴇᴅ ᴛʜᴇ " + 
                ChatColor.LIGHT_PURPLE + ChatColor.BOLD + "ʜᴀɴᴀꜰᴜʙᴜᴋɪ" + ChatColor.WHITE + "!");
        } else {
            player.getWorld().dropItemNaturally(player.getLocation(), hanafubuki);
            player.sendMessage(ChatColor.LIGHT_PURPLE + "✿ " + ChatColor.WHITE + 
                "ʏᴏᴜʀ ɪɴᴠᴇɴᴛᴏʀʏ ɪꜱ ꜰᴜʟʟ! ᴛʜᴇ " + 
                ChatColor.LIGHT_PURPLE + ChatColor.BOLD + "ʜᴀɴᴀꜰᴜʙᴜᴋɪ" + ChatColor.WHITE + 
                " ᴡᴀꜱ ᴅʀᴏᴘᴘᴇᴅ ᴀᴛ ʏᴏᴜʀ ꜰᴇᴇᴛ.");
        }

        return true;
    }
}
