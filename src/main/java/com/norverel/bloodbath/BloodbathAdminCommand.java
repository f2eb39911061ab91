/*
 * Runs the admin command for players who hold the bloodbath.admin permission. The first argument
 * selects reset, stopritual or clearplayer, and each is handed to RitualManager. With no argument,
 * or any other word, MaceManager builds a new Bloodbath item and the ritual manager's mace-exists
 * flag is set. The item then goes into the sender's inventory or is dropped at their feet.
 */
package com.norverel.bloodbath;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BloodbathAdminCommand implements CommandExecutor {

    private final MaceManager maceManager;
    private final RitualManager ritualManager;

    public BloodbathAdminCommand(MaceManager maceManager, RitualManager ritualManager) {
        this.maceManager = maceManager;
        this.ritualManager = ritualManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are refused before the permission check, because clearplayer needs
        // the sender's UUID and the give path needs an inventory and a location.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "ᴛʜɪꜱ ᴄᴏᴍᴍᴀɴᴅ ᴄᴀɴ ᴏɴʟʏ ʙᴇ ᴜꜱᴇᴅ ʙʏ ᴘʟᴀʏᴇʀꜱ.");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("bloodbath.admin")) {
            player.sendMessage(ChatColor.RED + "ʏᴏᴜ ᴅᴏ ɴᴏᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪꜱꜱɪᴏɴ ᴛᴏ ᴜꜱᴇ ᴛʜɪꜱ ᴄᴏᴍᴍᴀɴᴅ.");
            return true;
        }

        // Handle reset command
        if (args.length > 0 && args[0].equalsIgnoreCase("reset")) {
            ritualManager.resetRitualData();
            player.sendMessage(ChatColor.DARK_RED + "☠ " + ChatColor.WHITE + "ʙʟᴏᴏᴅʙᴀᴛʜ ʀɪᴛᴜᴀʟ ᴅᴀᴛᴀ ᴄᴏᴍᴘʟᴇᴛᴇʟʏ ʀᴇꜱᴇᴛ!");
            player.sendMessage(ChatColor.GRAY + "• ᴍᴀᴄᴇ ᴇxɪꜱᴛᴇɴᴄᴇ ꜰʟᴀɢ ᴄʟᴇᴀʀᴇᴅ");
            player.sendMessage(ChatColor.GRAY + "• ᴀʟʟ ᴘʟᴀʏᴇʀ ʀɪᴛᴜᴀʟ ʜɪꜱᴛᴏʀʏ ᴄʟᴇᴀʀᴇᴅ");
            return true;
        }

        // Handle stopritual command
        if (args.length > 0 && args[0].equalsIgnoreCase("stopritual")) {
            // stopRitual's return value tells whether a ritual was running, and false picks the
            // no-active-ritual reply.
            if (ritualManager.stopRitual()) {
                player.sendMessage(ChatColor.DARK_RED + "☠ " + ChatColor.WHITE + "ʀɪᴛᴜᴀʟ ꜱᴛᴏᴘᴘᴇᴅ ʙʏ ᴀᴅᴍɪɴ!");
            } else {
                player.sendMessage(ChatColor.RED + "ɴᴏ ʀɪᴛᴜᴀʟ ɪꜱ ᴄᴜʀʀᴇɴᴛʟʏ ᴀᴄᴛɪᴠᴇ.");
            }
            return true;
        }

        // Handle clearplayer command
        if (args.length > 0 && args[0].equalsIgnoreCase("clearplayer")) {
            // Only the sender's own UUID is cleared, because no target player is read from the
            // arguments.
            ritualManager.removePlayerFromRitualHistory(player.getUniqueId());
            player.sendMessage(ChatColor.DARK_RED + "☠ " + ChatColor.WHITE + "ʏᴏᴜʀ ʀɪᴛᴜᴀʟ ʜɪꜱᴛᴏʀʏ ʜᴀꜱ ʙᴇᴇɴ ᴄʟᴇᴀʀᴇᴅ!");
            return true;
        }

        // Give the bloodbath to the player
        ItemStack bloodbath = maceManager.createBloodbath();

        // Mark mace as existing
        ritualManager.setMaceExists(true);

        // Try to add to inventory, drop if full
        if (player.getInventory().firstEmpty() != -1) {
            // firstEmpty returns -1 when no slot is empty, and a single item always fits an empty
            // slot.
            player.getInventory().addItem(bloodbath);
            player.sendMessage(ChatColor.DARK_RED + "☠ " + ChatColor.WHITE + "ʏᴏᴜ ʜᴀᴠᴇ ʀᴇᴄᴇɪᴠᴇᴅ " + ChatColor.DARK_RED + ChatColor.BOLD + "ʙʟᴏᴏᴅʙᴀᴛʜ" + ChatColor.WHITE + "!");
        } else {
            // With a full inventory the item is dropped at the player's location, so it exists
            // either way once the flag has been set.
            player.getWorld().dropItemNaturally(player.getLocation(), bloodbath);
            player.sendMessage(ChatColor.DARK_RED + "☠ " + ChatColor.WHITE + "ʏᴏᴜʀ ɪɴᴠᴇɴᴛᴏʀʏ ɪꜱ ꜰᴜʟʟ! " + ChatColor.DARK_RED + ChatColor.BOLD + "ʙʟᴏᴏᴅʙᴀᴛʜ" + ChatColor.WHITE + " ᴡᴀꜱ ᴅʀᴏᴘᴘᴇᴅ ᴀᴛ ʏᴏᴜʀ ꜰᴇᴇᴛ.");
        }

        // Every branch returns true, so Bukkit never prints the command's usage text.
        return true;
    }
}
