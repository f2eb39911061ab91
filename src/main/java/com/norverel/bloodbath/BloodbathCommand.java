/*
 * Lets any player sender start a ritual by passing them straight to RitualManager.startRitual,
 * with arguments ignored and no permission check here, while console senders get a refusal.
 */
package com.norverel.bloodbath;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BloodbathCommand implements CommandExecutor {

    private final RitualManager ritualManager;

    public BloodbathCommand(RitualManager ritualManager) {
        this.ritualManager = ritualManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "ᴛʜɪꜱ ᴄᴏᴍᴍᴀɴᴅ ᴄᴀɴ ᴏɴʟʏ ʙᴇ ᴜꜱᴇᴅ ʙʏ ᴘʟᴀʏᴇʀꜱ.");
            return true;
        }

        Player player = (Player) sender;
        ritualManager.startRitual(player);
        return true;
    }
}
