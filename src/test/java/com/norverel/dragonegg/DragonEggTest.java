package com.norverel.dragonegg;

import static org.junit.jupiter.api.Assertions.*;

import com.norverel.ServerTest;
import com.norverel.core.NorveRel;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class DragonEggTest extends ServerTest {

    private static boolean isEgg(ItemStack item) {
        return NorveRel.getInstance().getDragonEggManager().isDragonEgg(item);
    }

    @Test
    void dragoneggGivesTheEggToTheSenderOrANamedPlayer() {
        StandInPlayer alice = op("Alice"), bob = join("Bob");
        alice.command("/dragonegg");
        assertTrue(isEgg(alice.getInventory().getItem(0)));
        assertEquals("Dragon Egg", ChatColor.stripColor(alice.getInventory().getItem(0).getItemMeta().getDisplayName()));
        alice.command("/dragonegg Bob");
        assertTrue(isEgg(bob.getInventory().getItem(0)));
        assertTrue(last(alice.messages()).contains("ɢᴀᴠᴇ ᴅʀᴀɢᴏɴ ᴇɢɢ ᴛᴏ Bob"));
    }

    @Test
    void dragoneggErrors() {
        StandInPlayer bob = join("Bob");
        server.console().command("/dragonegg");
        assertTrue(last(server.console().messages()).contains("ᴜꜱᴀɢᴇ: /dragonegg"));
        server.console().command("/dragonegg Nobody");
        assertTrue(last(server.console().messages()).contains("ɴᴏᴛ ꜰᴏᴜɴᴅ ᴏʀ ᴏꜰꜰʟɪɴᴇ"));
        bob.command("/dragonegg");
        assertTrue(last(bob.messages()).contains("ᴅᴏɴ'ᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪꜱꜱɪᴏɴ"));
        assertNull(bob.getInventory().getItem(0));
    }

    @Test
    void aPickedUpPlainDragonEggBecomesTheDragonEgg() {
        StandInPlayer alice = join("Alice");
        server.world().dropItem(alice.getLocation(), new ItemStack(Material.DRAGON_EGG));
        alice.pickup();
        assertTrue(isEgg(alice.getInventory().getItem(0)));
        assertNull(alice.getInventory().getItem(1));
        assertTrue(server.broadcasts().stream().anyMatch(b -> b.contains("Alice ʜᴀꜱ ᴏʙᴛᴀɪɴᴇᴅ ᴛʜᴇ")));
        assertTrue(server.world().getNearbyEntities(alice.getLocation(), 2, 2, 2).stream().noneMatch(e -> e instanceof Item));
    }

    @Test
    void wardenBeamHitsOnlyTheEntityLookedAt() {
        StandInPlayer alice = op("Alice"), bob = join("Bob"), carl = join("Carl");
        alice.command("/dragonegg");
        bob.tp(0, 64, 25);
        carl.tp(3, 64, 5);
        alice.leftClick();
        assertEquals(10, bob.getHealth());
        assertEquals(20, carl.getHealth());
        alice.leftClick();
        assertTrue(last(alice.messages()).contains("ᴡᴀʀᴅᴇɴ ʙᴇᴀᴍ ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ"));
        alice.quit();
        alice = join("Alice");
        alice.leftClick();
        assertTrue(last(alice.messages()).contains("ᴡᴀʀᴅᴇɴ ʙᴇᴀᴍ ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ"));
        assertEquals(10, bob.getHealth());
    }

    @Test
    void rightClickOpensTheSameDragonStorage() {
        StandInPlayer alice = op("Alice");
        alice.command("/dragonegg");
        alice.getInventory().setItem(1, new ItemStack(Material.DIAMOND_HELMET));
        alice.command("/hanafubuki");
        alice.rightClick();
        Inventory storage = alice.getOpenInventory().getTopInventory();
        assertEquals(54, storage.getSize());
        assertTrue(alice.getOpenInventory().getTitle().contains("ᴅʀᴀɢᴏɴ ꜱᴛᴏʀᴀɢᴇ"));
        alice.store(1);
        alice.close();
        alice.rightClick();
        assertSame(storage, alice.getOpenInventory().getTopInventory());
        assertEquals(Material.DIAMOND_HELMET, storage.getItem(0).getType());
        alice.store(2);
        restart();
        alice = join("Alice");
        alice.rightClick();
        storage = alice.getOpenInventory().getTopInventory();
        assertEquals(Material.DIAMOND_HELMET, storage.getItem(0).getType());
        assertTrue(NorveRel.getInstance().getSwordManager().isHanafubuki(storage.getItem(1)));
    }
}
