/*
 * Runs the admin-only juggernaut event command with three subcommands: start, stop and kit. The
 * start and stop paths check the shared event manager's active flag, so only one event runs at a
 * time and stop needs a running event. The start path calls the manager's startEvent and only then
 * hands the target an event-flavoured blade. The blade comes from the manager's own blade factory.
 * The kit path is independent of the event state and overwrites the target's four armour slots
 * with enchanted diamond pieces.
 */
package com.norverel.kingsblade;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KingsBladeEventCommand implements CommandExecutor {
    
    /**
     * Holds the event state and exposes the blade manager used to build the event blade.
     */
    private final KingsBladeEventManager eventManager;
    
    public KingsBladeEventCommand(KingsBladeEventManager eventManager) {
        this.eventManager = eventManager;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before anything else, so even the usage text is hidden from
        // non-admins.
        if (!sender.hasPermission("norverel.admin")) {
            sender.sendMessage(ChatColor.RED + "ʏᴏᴜ ᴅᴏɴ'ᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪꜱꜱɪᴏɴ ᴛᴏ ᴜꜱᴇ ᴛʜɪꜱ ᴄᴏᴍᴍᴀɴᴅ.");
            return true;
        }
        
        // With no arguments the usage list is shown and nothing changes.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.YELLOW + "ᴜꜱᴀɢᴇ:");
            sender.sendMessage(ChatColor.GRAY + "/kingsevent start <player> " + ChatColor.DARK_GRAY + "- ꜱᴛᴀʀᴛ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴇᴠᴇɴᴛ");
            sender.sendMessage(ChatColor.GRAY + "/kingsevent stop " + ChatColor.DARK_GRAY + "- ꜱᴛᴏᴘ ᴄᴜʀʀᴇɴᴛ ᴇᴠᴇɴᴛ");
            sender.sendMessage(ChatColor.GRAY + "/kingsevent kit <player> " + ChatColor.DARK_GRAY + "- ɢɪᴠᴇ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴀʀᴍᴏʀ");
            return true;
        }
        
        // Lowercasing lets "START" or "Start" match the lowercase case labels.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "start":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "ᴜꜱᴀɢᴇ: /kingsevent start <player>");
                    return true;
                }
                
                // A null result means no matching online player; the isOnline check adds a second
                // guard before the target is used.
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null || !target.isOnline()) {
                    sender.sendMessage(ChatColor.RED + "ᴘʟᴀʏᴇʀ ɴᴏᴛ ꜰᴏᴜɴᴅ ᴏʀ ᴏꜰꜰʟɪɴᴇ.");
                    return true;
                }
                
                // Refusing a second start keeps exactly one event running; an admin must stop it
                // first.
                if (eventManager.isEventActive()) {
                    sender.sendMessage(ChatColor.RED + "ᴀɴ ᴇᴠᴇɴᴛ ɪꜱ ᴀʟʀᴇᴀᴅʏ ᴀᴄᴛɪᴠᴇ! ᴜꜱᴇ /kingsevent stop ꜰɪʀꜱᴛ.");
                    return true;
                }
                
                // The event is started before the blade is created and given, so the manager's
                // state is already active when the target receives it.
                eventManager.startEvent(target);
                sender.sendMessage(ChatColor.GREEN + "ꜱᴛᴀʀᴛᴇᴅ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴇᴠᴇɴᴛ ꜰᴏʀ " + target.getName());
                
                // Give the event Kings Blade to the target player
                ItemStack eventBlade = eventManager.getKingsBladeManager().createKingsBlade(true);
                // Same full-inventory fallback as the normal blade command: drop at the target's
                // location rather than lose the item.
                if (target.getInventory().firstEmpty() != -1) {
                    target.getInventory().addItem(eventBlade);
                } else {
                    target.getWorld().dropItemNaturally(target.getLocation(), eventBlade);
                }
                return true;
                
            case "stop":
                // Stop only proceeds while an event is active, mirroring the guard in start.
                if (!eventManager.isEventActive()) {
                    sender.sendMessage(ChatColor.RED + "ɴᴏ ᴇᴠᴇɴᴛ ɪꜱ ᴄᴜʀʀᴇɴᴛʟʏ ᴀᴄᴛɪᴠᴇ.");
                    return true;
                }
                
                // After the manager ends the event, the whole server is told, and the sender gets
                // a separate confirmation.
                eventManager.stopEvent();
                Bukkit.broadcastMessage(ChatColor.RED + "⚔ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴇᴠᴇɴᴛ ꜱᴛᴏᴘᴘᴇᴅ ʙʏ ᴀɴ ᴀᴅᴍɪɴ.");
                sender.sendMessage(ChatColor.GREEN + "ᴇᴠᴇɴᴛ ꜱᴛᴏᴘᴘᴇᴅ.");
                return true;
                
            case "kit":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "ᴜꜱᴀɢᴇ: /kingsevent kit <player>");
                    return true;
                }
                
                // Kit does not consult the event state, so armour can be given whether or not an
                // event is running.
                Player kitTarget = Bukkit.getPlayer(args[1]);
                if (kitTarget == null || !kitTarget.isOnline()) {
                    sender.sendMessage(ChatColor.RED + "ᴘʟᴀʏᴇʀ ɴᴏᴛ ꜰᴏᴜɴᴅ ᴏʀ ᴏꜰꜰʟɪɴᴇ.");
                    return true;
                }
                
                giveJuggernautKit(kitTarget);
                sender.sendMessage(ChatColor.GREEN + "ɢᴀᴠᴇ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴋɪᴛ ᴛᴏ " + kitTarget.getName());
                kitTarget.sendMessage(ChatColor.GOLD + "ʏᴏᴜ ʜᴀᴠᴇ ʀᴇᴄᴇɪᴠᴇᴅ ᴛʜᴇ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴋɪᴛ!");
                return true;
                
            // Any other first argument falls through to here, including extra words after a valid
            // subcommand being ignored only when the subcommand itself matched.
            default:
                sender.sendMessage(ChatColor.RED + "ᴜɴᴋɴᴏᴡɴ ꜱᴜʙᴄᴏᴍᴍᴀɴᴅ. ᴜꜱᴇ: start, stop, kit");
                return true;
        }
    }
    
    /**
     * Builds four diamond armour pieces, each with a bold gold name and its own enchantments, then
     * equips them directly. Items already worn in those slots are replaced, not returned to the
     * player.
     */
    private void giveJuggernautKit(Player player) {
        // Diamond Helmet with Incredible Enchantments
        ItemStack helmet = new ItemStack(Material.DIAMOND_HELMET);
        ItemMeta helmetMeta = helmet.getItemMeta();
        // getItemMeta can return null; in that case the piece is still equipped, just without a
        // name or enchantments.
        if (helmetMeta != null) {
            helmetMeta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "ᴊᴜɢɢᴇʀɴᴀᴜᴛ ʜᴇʟᴍᴇᴛ");
            // The true argument tells Bukkit to ignore level restrictions, so the enchantment is
            // applied without the usual limits on its level.
            helmetMeta.addEnchant(Enchantment.PROTECTION, 4, true);
            helmetMeta.addEnchant(Enchantment.UNBREAKING, 3, true);
            helmetMeta.addEnchant(Enchantment.MENDING, 1, true);
            helmetMeta.addEnchant(Enchantment.RESPIRATION, 3, true);
            helmetMeta.addEnchant(Enchantment.AQUA_AFFINITY, 1, true);
            // Curse of Vanishing makes the item disappear on death instead of dropping, so the kit
            // cannot be looted from the wearer.
            helmetMeta.addEnchant(Enchantment.VANISHING_CURSE, 1, true);
            helmet.setItemMeta(helmetMeta);
        }
        
        // Diamond Chestplate with Incredible Enchantments
        ItemStack chestplate = new ItemStack(Material.DIAMOND_CHESTPLATE);
        ItemMeta chestMeta = chestplate.getItemMeta();
        if (chestMeta != null) {
            chestMeta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴄʜᴇꜱᴛᴘʟᴀᴛᴇ");
            chestMeta.addEnchant(Enchantment.PROTECTION, 4, true);
            chestMeta.addEnchant(Enchantment.UNBREAKING, 3, true);
            chestMeta.addEnchant(Enchantment.MENDING, 1, true);
            chestMeta.addEnchant(Enchantment.VANISHING_CURSE, 1, true);
            chestplate.setItemMeta(chestMeta);
        }
        
        // Diamond Leggings with Incredible Enchantments
        ItemStack leggings = new ItemStack(Material.DIAMOND_LEGGINGS);
        ItemMeta legMeta = leggings.getItemMeta();
        if (legMeta != null) {
            legMeta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "ᴊᴜɢɢᴇʀɴᴀᴜᴛ ʟᴇɢɢɪɴɢꜱ");
            legMeta.addEnchant(Enchantment.PROTECTION, 4, true);
            legMeta.addEnchant(Enchantment.UNBREAKING, 3, true);
            legMeta.addEnchant(Enchantment.MENDING, 1, true);
            legMeta.addEnchant(Enchantment.VANISHING_CURSE, 1, true);
            leggings.setItemMeta(legMeta);
        }
        
        // Diamond Boots with Incredible Enchantments
        ItemStack boots = new ItemStack(Material.DIAMOND_BOOTS);
        ItemMeta bootsMeta = boots.getItemMeta();
        if (bootsMeta != null) {
            bootsMeta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "ᴊᴜɢɢᴇʀɴᴀᴜᴛ ʙᴏᴏᴛꜱ");
            bootsMeta.addEnchant(Enchantment.PROTECTION, 4, true);
            bootsMeta.addEnchant(Enchantment.UNBREAKING, 3, true);
            bootsMeta.addEnchant(Enchantment.MENDING, 1, true);
            bootsMeta.addEnchant(Enchantment.FEATHER_FALLING, 4, true);
            bootsMeta.addEnchant(Enchantment.DEPTH_STRIDER, 3, true);
            bootsMeta.addEnchant(Enchantment.VANISHING_CURSE, 1, true);
            boots.setItemMeta(bootsMeta);
        }
        
        // Equip the armor on the player
        player.getInventory().setHelmet(helmet);
        player.getInventory().setChestplate(chestplate);
        player.getInventory().setLeggings(leggings);
        player.getInventory().setBoots(boots);
    }
}
