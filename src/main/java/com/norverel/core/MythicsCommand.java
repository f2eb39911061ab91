package com.norverel.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /mythics - lists every mythic and who holds it
 */
public class MythicsCommand implements CommandExecutor {
    
    private final MythicManager mythicManager;
    
    public MythicsCommand(MythicManager mythicManager) {
        this.mythicManager = mythicManager;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Map<UUID, String> owners = mythicManager.getAllMythicOwners();
        List<String> mythicNames = new ArrayList<>(mythicManager.getAllMythicNames());
        Collections.sort(mythicNames);
        
        sender.sendMessage("");
        sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "ᴍʏᴛʜɪᴄꜱ");
        sender.sendMessage(ChatColor.GRAY + "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
        
        for (String mythicName : mythicNames) {
            // Holders of this mythic (by name, or UUID if the name is unknown)
            List<String> holders = new ArrayList<>();
            for (Map.Entry<UUID, String> entry : owners.entrySet()) {
                if (mythicName.equals(entry.getValue())) {
                    String name = Bukkit.getOfflinePlayer(entry.getKey()).getName();
                    holders.add(name != null ? name : entry.getKey().toString());
                }
            }
            
            ChatColor color = mythicManager.getMythicColor(mythicName);
            if (holders.isEmpty()) {
                sender.sendMessage(color + mythicName + ChatColor.GRAY + " - ᴜɴᴄʟᴀɪᴍᴇᴅ");
            } else {
                Collections.sort(holders);
                sender.sendMessage(color + mythicName + ChatColor.GRAY + " - "
                        + ChatColor.WHITE + String.join(", ", holders));
            }
        }
        
        sender.sendMessage(ChatColor.GRAY + "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
        sender.sendMessage("");
        return true;
    }
}
