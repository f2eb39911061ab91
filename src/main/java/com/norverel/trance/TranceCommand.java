/*
 * Handles the command that gives the calling player a newly built Trance axe from AxeManager. It
 * turns away senders that are not players and players without the trance.get permission. Otherwise
 * it puts the axe in the inventory, or drops it at the player's location when no slot is free.
 */
package com.norverel.trance;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TranceCommand implements CommandExecutor {

    private final AxeManager axeManager;

    public TranceCommand(AxeManager axeManager) {
        this.axeManager = axeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command-block senders get this message, because there is no inventory to
        // give the item to.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }

        if (!player.hasPermission("trance.get")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        ItemStack trance = axeManager.createTrance();

        // Add to inventory or drop at feet if full
        if (player.getInventory().firstEmpty() != -1) {
            player.getInventory().addItem(trance);
            player.sendMessage(
                ChatColor.DARK_PURPLE + "☠ " +
                ChatColor.WHITE + "ʏᴏᴜ ʜᴀᴠᴇ ʀᴇᴄᴇɪᴠᴇᴅ " +
                ChatColor.DARK_PURPLE + ChatColor.BOLD + "ᴛʀᴀɴᴄᴇ" +
                ChatColor.WHITE + "!"
            );
        } else {
            // dropItemNaturally spawns the item with a small random offset around the location.
            player.getWorld().dropItemNaturally(player.getLocation(), trance);
            player.sendMessage(
                ChatColor.DARK_PURPLE + "☠ " +
                ChatColor.WHITE + "ʏᴏᴜʀ ɪɴᴠᴇɴᴛᴏʀʏ ɪꜱ ꜰᴜʟʟ! " +
                ChatColor.DARK_PURPLE + ChatColor.BOLD + "ᴛʀᴀɴᴄᴇ" +
                ChatColor.WHITE + " ᴡᴀꜱ ᴅʀᴏᴘᴘᴇᴅ ᴀᴛ ʏᴏᴜʀ ꜰᴇᴇᴛ."
            );
        }

        // Every branch returns true, so Bukkit never prints the command's usage text.
        return true;
    }
}
