package com.norverel.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.norverel.ServerTest;
import standin.StandInPlayer;

class MythicsTest extends ServerTest {

    private static boolean isTrance(ItemStack i) { return NorveRel.getInstance().getAxeManager().isTrance(i); }

    @Test
    void holderIsMarkedSavedAndListedAfterRestart() {
        StandInPlayer alice = op("Alice");
        alice.command("/trance");
        server.tick(10);
        assertEquals(ChatColor.DARK_PURPLE + "Alice" + ChatColor.RESET, alice.getDisplayName());
        assertEquals(ChatColor.DARK_PURPLE + "Alice", alice.getPlayerListName());
        assertTrue(Bukkit.getScoreboardManager().getMainScoreboard().getTeam("MythicTrance").hasEntry("Alice"));
        alice.chat("hi");
        assertEquals("<Alice> hi", last(server.broadcasts()));

        restart();
        StandInPlayer bob = join("Bob");
        bob.command("/mythics");
        assertTrue(bob.messages().contains("Trance - Alice"));
        alice = join("Alice");
        server.tick(10);
        assertTrue(isTrance(alice.getInventory().getItem(0)));
        assertTrue(Bukkit.getScoreboardManager().getMainScoreboard().getTeam("MythicTrance").hasEntry("Alice"));
        assertEquals(ChatColor.DARK_PURPLE + "Alice" + ChatColor.RESET, alice.getDisplayName());
    }

    @Test
    void droppedMythicGlowsPickupIsBroadcastAndChestRefusesIt() {
        StandInPlayer alice = op("Alice");
        alice.command("/trance");
        alice.drop();
        Item item = (Item) alice.getWorld().getNearbyEntities(alice.getLocation(), 1, 1, 1).stream()
                .filter(e -> e instanceof Item).findFirst().orElseThrow();
        assertTrue(item.isGlowing());
        alice.pickup();
        assertTrue(last(server.broadcasts()).contains("Alice ʜᴀꜱ ᴘɪᴄᴋᴇᴅ ᴜᴘ TRANCE"));

        alice.openChest();
        alice.store(0);
        assertTrue(last(alice.messages()).contains("ᴄᴀɴɴᴏᴛ ʙᴇ ꜱᴛᴏʀᴇᴅ"));
        assertTrue(isTrance(alice.getInventory().getItem(0)));
        alice.put(0, 0);
        assertTrue(isTrance(alice.getInventory().getItem(0)));
        assertNull(alice.getOpenInventory().getTopInventory().getItem(0));
        alice.close();
        alice.command("/dragonegg");
        alice.hold(1);
        alice.rightClick();
        alice.store(0);
        assertNull(alice.getInventory().getItem(0));
        assertTrue(isTrance(alice.getOpenInventory().getTopInventory().getItem(0)));
    }

    @Test
    void killWithMythicGetsItsDeathMessage() {
        StandInPlayer alice = op("Alice"), bob = join("Bob");
        alice.command("/trance");
        alice.attack(bob, 30);
        String msg = last(server.broadcasts());
        assertFalse(server.broadcasts().contains("Bob was slain by Alice"));
        assertTrue(msg.matches(".*(ᴛʀᴀɴᴄᴇ|ʙʟᴏᴏᴅ ʀᴜꜱʜ).*") && msg.contains("Bob"), msg);
    }

    @Test
    void glowFollowsTheTranceButTheJuggernautKeepsGlowing() {
        StandInPlayer alice = op("Alice");
        alice.command("/trance");
        server.tick(5);
        assertTrue(alice.isGlowing());
        alice.drop();
        server.tick(5);
        assertFalse(alice.isGlowing());

        alice.pickup();
        server.tick(5);
        alice.quit();
        alice = join("Alice");
        alice.drop();
        server.tick(10);
        assertFalse(alice.isGlowing());

        alice.pickup();
        alice.command("/kingsevent start Alice");
        server.tick(5);
        alice.drop();
        server.tick(10);
        assertTrue(alice.isGlowing());
    }

    @Test
    void mythicsListsHoldersForAnyone() {
        op("Alice").command("/trance");
        server.tick(5);
        StandInPlayer bob = join("Bob");
        bob.command("/mythics");
        assertTrue(bob.messages().containsAll(List.of("Trance - Alice", "Hanafubuki - ᴜɴᴄʟᴀɪᴍᴇᴅ")), bob.messages().toString());
    }

    @Test
    void adminCommands() throws Exception {
        StandInPlayer alice = op("Alice"), bob = join("Bob");
        bob.command("/mythicsadmin help");
        assertTrue(last(bob.messages()).contains("ɴᴏᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪꜱꜱɪᴏɴ"));
        alice.command("/mythicsadmin help");
        assertTrue(alice.messages().contains("ᴍʏᴛʜɪᴄꜱ ᴀᴅᴍɪɴ ᴄᴏᴍᴍᴀɴᴅꜱ"));
        alice.command("/mythicsadmin fly");
        assertTrue(last(alice.messages()).contains("ᴜɴᴋɴᴏᴡɴ ꜱᴜʙᴄᴏᴍᴍᴀɴᴅ"));
        alice.command("/mythicsadmin resetcooldowns Nobody");
        assertTrue(last(alice.messages()).contains("ᴘʟᴀʏᴇʀ ɴᴏᴛ ꜰᴏᴜɴᴅ"));
        Files.writeString(folder.resolve("plugins/NorveRel/config.yml"), "trance:\n  blood_rush:\n    cooldown: 0\n");
        alice.command("/mythicsadmin reload");
        assertTrue(last(alice.messages()).contains("ʀᴇʟᴏᴀᴅᴇᴅ"));
        alice.command("/trance");
        alice.rightClick();
        alice.rightClick();
        assertTrue(last(alice.messages()).contains("⚔ ʙʟᴏᴏᴅ ʀᴜꜱʜ!"));

        alice.command("/mythicsadmin testdummy");
        LivingEntity dummy = server.nearestMob(EntityType.ZOMBIE, alice.getLocation());
        assertEquals(20, dummy.getHealth());
        for (ItemStack a : List.of(dummy.getEquipment().getHelmet(), dummy.getEquipment().getChestplate(),
                dummy.getEquipment().getLeggings(), dummy.getEquipment().getBoots())) {
            assertTrue(a.getType().name().startsWith("DIAMOND_"), a.toString());
            assertEquals(4, a.getItemMeta().getEnchantLevel(Enchantment.PROTECTION));
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void resetCooldownsMakesAbilitiesUsableAgain() {
        StandInPlayer alice = op("Alice");
        alice.command("/dragonegg");
        alice.leftClick();
        alice.leftClick();
        assertTrue(last(alice.messages()).contains("ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ"));
        for (String target : List.of("Alice", "all")) {
            alice.command("/mythicsadmin resetcooldowns " + target);
            alice.leftClick();
            assertTrue(last(alice.messages()).contains("ᴡᴀʀᴅᴇɴ ʙᴇᴀᴍ!"), target);
        }
    }

    @Test
    void tabCompletion() {
        StandInPlayer alice = op("Alice");
        assertEquals(List.of("setcooldown", "setdamage"), alice.tab("/mythicsadmin set"));
        assertEquals(List.of("Alice", "all"), alice.tab("/mythicsadmin resetcooldowns "));
        assertEquals(List.of("hanafubuki", "trance", "bloodbath"), alice.tab("/mythicsadmin setdamage "));
        assertEquals(List.of("gravity_slam"), alice.tab("/mythicsadmin setcooldown bloodbath "));
        assertEquals(List.of(), alice.tab("/mythicsadmin fly "));
    }
}
