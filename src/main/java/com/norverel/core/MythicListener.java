/*
 * Enforces and announces the rules for mythic items as a Bukkit event listener, leaving item
 * identification and holder tracking to MythicManager. Container clicks that carry a mythic are
 * cancelled unless the view is the plugin's own storage menu. Pickups, drops, spawns and joins set
 * item glow and schedule a later re-scan of the player's inventory. A kill with a mythic in the
 * main hand replaces the death message with a random themed line. Quits hand cleanup to the
 * managers, and chat colours a tracked holder's name from the tracking map.
 */
package com.norverel.core;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MythicListener implements Listener {
    
    /**
     * Every mythic test in this listener goes through this manager's registered predicates, so an
     * item counts as mythic only once its name has been passed to registerMythic.
     */
    private final MythicManager mythicManager;
    
    public MythicListener(MythicManager mythicManager) {
        this.mythicManager = mythicManager;
    }
    
    /**
     * HIGHEST runs after the lower priorities, so the cancellation set here is not undone by
     * ordinary handlers.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players are handled; other clickers fall through untouched.
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        // getCurrentItem is the stack in the clicked slot, while getCursor is what the player is
        // holding to place; either being mythic triggers the first check.
        ItemStack item = event.getCurrentItem();
        Inventory clickedInventory = event.getClickedInventory();
        
        // Check if clicking on a mythic item, or placing one from the cursor, in a container (but not OUR custom menu)
        if ((item != null && mythicManager.getMythicName(item) != null) || mythicManager.getMythicName(event.getCursor()) != null) {
            // clickedInventory is null when the click lands outside the window, so such clicks are
            // never cancelled by the first check.
            if (clickedInventory != null) {
                InventoryType inventoryType = clickedInventory.getType();
                // The title is matched by substring, so any view whose title contains the custom
                // menu's marker is exempt from both checks.
                String title = event.getView().getTitle();
                
                // Skip if it's in our own custom menu
                if (title.contains("ᴅʀᴀɢᴏɴ ꜱᴛᴏʀᴀɢᴇ")) {
                    // Returning here also skips the shift-click block below, so nothing inside the
                    // custom menu is ever cancelled by this handler.
                    return;
                }
                
                // Cancel if clicking on mythic item in a storage container
                if (inventoryType == InventoryType.CHEST ||
                    inventoryType == InventoryType.ENDER_CHEST ||
                    inventoryType == InventoryType.SHULKER_BOX ||
                    inventoryType == InventoryType.BARREL ||
                    inventoryType == InventoryType.HOPPER ||
                    inventoryType == InventoryType.DROPPER ||
                    inventoryType == InventoryType.DISPENSER) {
                    
                    // A click in the player's own inventory has type PLAYER and passes this list,
                    // so moving a mythic around the bottom half of a chest view is allowed unless
                    // it is a shift-click.
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.RED + "ᴍʏᴛʜɪᴄ ɪᴛᴇᴍꜱ ᴄᴀɴɴᴏᴛ ʙᴇ ꜱᴛᴏʀᴇᴅ ɪɴ ᴄᴏɴᴛᴀɪɴᴇʀꜱ!");
                    player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                }
            }
        }
        
        // Also check for shift-clicking mythics into containers
        if (event.isShiftClick() && item != null && mythicManager.getMythicName(item) != null) {
            // A shift-click sends the item to the other half of the view, so the destination is
            // read from the top inventory rather than the clicked one. For example, shift-clicking
            // a mythic in the hotbar while a barrel is open passes the first check (clicked type
            // PLAYER) but is cancelled here (top type BARREL).
            Inventory topInventory = event.getView().getTopInventory();
            if (topInventory != null) {
                InventoryType topInvType = topInventory.getType();
                String title = event.getView().getTitle();
                
                // Skip if it's in our own custom menu
                if (title.contains("ᴅʀᴀɢᴏɴ ꜱᴛᴏʀᴀɢᴇ")) {
                    return;
                }
                
                if (topInvType == InventoryType.CHEST ||
                    topInvType == InventoryType.ENDER_CHEST ||
                    topInvType == InventoryType.SHULKER_BOX ||
                    topInvType == InventoryType.BARREL ||
                    topInvType == InventoryType.HOPPER ||
                    topInvType == InventoryType.DROPPER ||
                    topInvType == InventoryType.DISPENSER) {
                    
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.RED + "ᴍʏᴛʜɪᴄ ɪᴛᴇᴍꜱ ᴄᴀɴɴᴏᴛ ʙᴇ ꜱᴛᴏʀᴇᴅ ɪɴ ᴄᴏɴᴛᴀɪɴᴇʀꜱ!");
                    player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                }
            }
        }
    }
    
    /**
     * MONITOR with ignoreCancelled runs last and only for pickups that went through, so the
     * broadcast happens only when the item was actually taken.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onItemPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        
        Player player = (Player) event.getEntity();
        ItemStack item = event.getItem().getItemStack();
        
        String mythicName = mythicManager.getMythicName(item);
        if (mythicName != null) {
            // Clears the glow that onItemSpawn or onItemDrop put on the item entity.
            event.getItem().setGlowing(false);
            mythicManager.broadcastPickup(player, mythicName);
            // The stack is not yet in the inventory while the pickup event fires, so the status
            // re-scan is delayed one tick to let getPlayerMythic see it.
            NorveRel.getInstance().getServer().getScheduler().runTaskLater(
                NorveRel.getInstance(),
                () -> mythicManager.updatePlayerMythicStatus(player),
                1L
            );
        }
    }
    
    /**
     * Runs only for drops that were not cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onItemDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItemDrop().getItemStack();
        
        if (mythicManager.getMythicName(item) != null) {
            // Marks the dropped entity so it stands out on the ground.
            event.getItemDrop().setGlowing(true);
            // The re-scan one tick later clears the player's team and name colour if this was the
            // only mythic they carried.
            NorveRel.getInstance().getServer().getScheduler().runTaskLater(
                NorveRel.getInstance(),
                () -> mythicManager.updatePlayerMythicStatus(player),
                1L
            );
        }
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onItemSpawn(ItemSpawnEvent event) {
        Item item = event.getEntity();
        ItemStack itemStack = item.getItemStack();
        
        // Makes any mythic item entity glow when it appears, whatever spawned it.
        if (mythicManager.getMythicName(itemStack) != null) {
            item.setGlowing(true);
        }
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The ritual manager is told first; the mythic status re-scan is deferred.
        Player player = event.getPlayer();
        
        // Notify ritual manager of join
        NorveRel.getInstance().getRitualManager().onPlayerJoin(player);
        
        // Five ticks later the status is rebuilt from the player's current inventory, which
        // restores team, colours and tracking or removes a stale saved entry.
        NorveRel.getInstance().getServer().getScheduler().runTaskLater(
            NorveRel.getInstance(),
            () -> mythicManager.updatePlayerMythicStatus(player),
            5L // 0.25 seconds
        );
    }
    
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        // getKiller is null unless a player caused the death, and then no custom message is sent.
        Player killer = victim.getKiller();
        
        // Notify ritual manager of death
        NorveRel.getInstance().getRitualManager().onPlayerDeath(victim);
        
        if (killer != null) {
            // Only the killer's main hand is checked; a mythic carried elsewhere does not change
            // the death message.
            ItemStack weapon = killer.getInventory().getItemInMainHand();
            String mythicName = mythicManager.getMythicName(weapon);
            
            if (mythicName != null) {
                // A null message suppresses the default death line so the themed broadcast below
                // replaces it.
                event.setDeathMessage(null);
                
                String killerName = killer.getName();
                String victimName = victim.getName();
                // Each display string ends in GRAY so the text after the name returns to grey.
                String killerDisplay = ChatColor.LIGHT_PURPLE + killerName + ChatColor.GRAY;
                String victimDisplay = ChatColor.LIGHT_PURPLE + victimName + ChatColor.GRAY;
                
                // Cases match the registered names exactly. Each picks one of three lines
                // uniformly; nextInt(3) returning 2 selects the third line.
                switch (mythicName) {
                    case "Hanafubuki":
                        String[] hanafubukiMessages = {
                            victimDisplay + " ᴡᴀꜱ ꜱʟᴀɪɴ ʙʏ " + killerDisplay + "'ꜱ " + ChatColor.LIGHT_PURPLE + ChatColor.BOLD + "ʜᴀɴᴀꜰᴜʙᴜᴋɪ",
                            ChatColor.GRAY + "ᴄʜᴇʀʀʏ ʙʟᴏꜱꜱᴏᴍꜱ ꜰᴇʟʟ ᴀꜱ " + killerDisplay + " ᴄᴜᴛ ᴅᴏᴡɴ " + ChatColor.LIGHT_PURPLE + victimName,
                            victimDisplay + " ᴡᴀꜱ ʟᴏꜱᴛ ɪɴ ᴛʜᴇ ꜱᴀᴋᴜʀᴀ ᴅᴏᴍᴀɪɴ ᴏꜰ " + ChatColor.LIGHT_PURPLE + killerName
                        };
                        Bukkit.broadcastMessage(hanafubukiMessages[new Random().nextInt(hanafubukiMessages.length)]);
                        break;
                        
                    case "Trance":
                        String[] tranceMessages = {
                            ChatColor.DARK_PURPLE + victimName + ChatColor.GRAY + " ᴡᴀꜱ ꜱʟᴀᴜɢʜᴛᴇʀᴇᴅ ʙʏ " + ChatColor.DARK_PURPLE + killerName + ChatColor.GRAY + "'ꜱ " + ChatColor.DARK_PURPLE + ChatColor.BOLD + "ᴛʀᴀɴᴄᴇ",
                            ChatColor.DARK_PURPLE + killerName + ChatColor.GRAY + " ᴇɴᴛᴇʀᴇᴅ ᴀ ʙʟᴏᴏᴅʏ ᴛʀᴀɴᴄᴇ ᴀɴᴅ ᴅᴇꜱᴛʀᴏʏᴇᴅ " + ChatColor.DARK_PURPLE + victimName,
                            ChatColor.DARK_PURPLE + victimName + ChatColor.GRAY + " ᴄᴏᴜʟᴅɴ'ᴛ ᴇꜱᴄᴀᴘᴇ " + ChatColor.DARK_PURPLE + killerName + ChatColor.GRAY + "'ꜱ ʙʟᴏᴏᴅ ʀᴜꜱʜ"
                        };
                        Bukkit.broadcastMessage(tranceMessages[new Random().nextInt(tranceMessages.length)]);
                        break;
                        
                    case "Bloodbath":
                        String[] bloodbathMessages = {
                            ChatColor.DARK_RED + victimName + ChatColor.GRAY + " ᴡᴀꜱ ᴄʀᴜꜱʜᴇᴅ ʙʏ " + ChatColor.DARK_RED + killerName + ChatColor.GRAY + "'ꜱ " + ChatColor.DARK_RED + ChatColor.BOLD + "ʙʟᴏᴏᴅʙᴀᴛʜ",
                            ChatColor.GRAY + "ᴛʜᴇ " + ChatColor.DARK_RED + "ʙʟᴏᴏᴅʙᴀᴛʜ" + ChatColor.GRAY + " ᴄʟᴀɪᴍᴇᴅ " + ChatColor.DARK_RED + victimName + ChatColor.GRAY + " ᴀꜱ " + ChatColor.DARK_RED + killerName + ChatColor.GRAY + " ꜱᴛʀᴜᴄᴋ",
                            ChatColor.DARK_RED + killerName + ChatColor.GRAY + " ʙᴀᴛʜᴇᴅ ɪɴ ᴛʜᴇ ʙʟᴏᴏᴅ ᴏꜰ " + ChatColor.DARK_RED + victimName
                        };
                        Bukkit.broadcastMessage(bloodbathMessages[new Random().nextInt(bloodbathMessages.length)]);
                        break;
                        
                    case "KingsBlade":
                        String[] kingsBladeMessages = {
                            ChatColor.GOLD + victimName + ChatColor.GRAY + " ᴡᴀꜱ ꜱᴛʀᴜᴄᴋ ᴅᴏᴡɴ ʙʏ " + ChatColor.GOLD + killerName + ChatColor.GRAY + "'ꜱ " + ChatColor.GOLD + ChatColor.BOLD + "ᴋɪɴɢ'ꜱ ʙʟᴀᴅᴇ",
                            ChatColor.GRAY + "ʀᴏʏᴀʟ ᴊᴜᴅɢᴍᴇɴᴛ ꜰᴇʟʟ ᴜᴘᴏɴ " + ChatColor.GOLD + victimName + ChatColor.GRAY + " ʙʏ " + ChatColor.GOLD + killerName,
                            ChatColor.GOLD + killerName + ChatColor.GRAY + " ᴇxᴇᴄᴜᴛᴇᴅ " + ChatColor.GOLD + victimName + ChatColor.GRAY + " ᴡɪᴛʜ ʀᴏʏᴀʟ ᴀᴜᴛʜᴏʀɪᴛʏ"
                        };
                        Bukkit.broadcastMessage(kingsBladeMessages[new Random().nextInt(kingsBladeMessages.length)]);
                        break;
                }
            }
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // The mythic manager drops the player's team entry but keeps their tracked mythic, and the
        // glow manager does its own per-player cleanup.
        mythicManager.handlePlayerQuit(event.getPlayer());
        NorveRel.getInstance().getGlowManager().handlePlayerQuit(event.getPlayer());
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String playerMythic = mythicManager.getTrackedMythic(player.getUniqueId());
        
        if (playerMythic != null) {
            // getMythicColor falls back to WHITE for a name with no registered colour.
            ChatColor color = mythicManager.getMythicColor(playerMythic);
            String format = event.getFormat();
            // %1$s is the sender's name slot in the chat format; wrapping it in the colour and
            // RESET tints only the name, e.g. "<%1$s> %2$s" becomes "<" + colour + "%1$s" + RESET
            // + "> %2$s".
            event.setFormat(format.replace("%1$s", color + "%1$s" + ChatColor.RESET));
        }
    }
}
