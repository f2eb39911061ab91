package com.norverel.kingsblade;

import static org.junit.jupiter.api.Assertions.*;

import com.norverel.ServerTest;
import com.norverel.core.NorveRel;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BossBar;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class KingsEventTest extends ServerTest {

    private boolean broadcast(String fragment) {
        return server.broadcasts().stream().anyMatch(b -> b.contains(fragment));
    }

    private BossBar bar() {
        return server.bossBars().stream().filter(b -> b.getTitle().contains("ᴊᴜɢɢᴇʀɴᴀᴜᴛ")).findFirst().orElseThrow();
    }

    @Test
    void consoleStartsTheJuggernautEvent() {
        StandInPlayer bob = join("Bob"), carl = join("Carl");
        server.console().command("/kingsevent start Bob");
        assertTrue(broadcast("ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴇᴠᴇɴᴛ ꜱᴛᴀʀᴛᴇᴅ"));
        assertTrue(NorveRel.getInstance().getKingsBladeManager().isEventActive(bob.getInventory().getItem(0)));
        server.tick(1);
        assertTrue(ChatColor.stripColor(bar().getTitle()).contains("Bob | 29:5"));
        assertTrue(bar().getPlayers().contains(carl));
        server.tick(1179);
        assertFalse(broadcast("ᴊᴜɢɢᴇʀɴᴀᴜᴛ ʟᴏᴄᴀᴛɪᴏɴ"));
        server.tick(20);
        assertTrue(broadcast("ᴊᴜɢɢᴇʀɴᴀᴜᴛ ʟᴏᴄᴀᴛɪᴏɴ"));
        assertTrue(broadcast("ᴄᴏᴏʀᴅꜱ: 0, 64, 0"));
        assertTrue(bob.isGlowing());
        assertTrue(server.errors().isEmpty(), server.errors().toString());
    }

    @Test
    void theJuggernautsDeathOrDisconnectionEndsTheEvent() {
        StandInPlayer bob = join("Bob"), carl = join("Carl");
        server.console().command("/kingsevent start Bob");
        server.tick(1);
        BossBar first = bar();
        bob.die();
        assertTrue(broadcast("ᴊᴜɢɢᴇʀɴᴀᴜᴛ ʜᴀꜱ ꜰᴀʟʟᴇɴ"));
        assertFalse(bob.isGlowing());
        assertTrue(first.getPlayers().isEmpty());
        server.console().command("/kingsevent start Carl");
        carl.quit();
        server.tick(20);
        assertTrue(broadcast("ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴅɪꜱᴄᴏɴɴᴇᴄᴛᴇᴅ"));
        carl = join("Carl");
        assertFalse(carl.isGlowing());
        assertFalse(Bukkit.getScoreboardManager().getMainScoreboard().getTeam("GlowKingsBlade").hasEntry("Carl"));
        server.console().command("/kingsevent stop");
        assertTrue(last(server.console().messages()).contains("ɴᴏ ᴇᴠᴇɴᴛ ɪꜱ ᴄᴜʀʀᴇɴᴛʟʏ ᴀᴄᴛɪᴠᴇ"));
    }

    @Test
    void stopEndsTheEventAndKitEquipsJuggernautArmour() {
        StandInPlayer admin = op("Admin"), bob = join("Bob");
        admin.command("/kingsevent start Bob");
        admin.command("/kingsevent stop");
        assertTrue(broadcast("ꜱᴛᴏᴘᴘᴇᴅ ʙʏ ᴀɴ ᴀᴅᴍɪɴ"));
        assertFalse(bob.isGlowing());
        assertTrue(bar().getPlayers().isEmpty());
        admin.command("/kingsevent kit Bob");
        PlayerInventory inv = bob.getInventory();
        for (ItemStack armour : new ItemStack[] { inv.getHelmet(), inv.getChestplate(), inv.getLeggings(), inv.getBoots() }) {
            assertTrue(armour.getType().name().startsWith("DIAMOND_"));
            assertEquals(4, armour.getItemMeta().getEnchantLevel(Enchantment.PROTECTION));
        }
    }

    @Test
    void kingseventErrors() {
        StandInPlayer admin = op("Admin"), bob = join("Bob");
        join("Carl").quit();
        String[][] cases = { { "/kingsevent", "ɢɪᴠᴇ ᴊᴜɢɢᴇʀɴᴀᴜᴛ ᴀʀᴍᴏʀ" }, { "/kingsevent start", "ᴜꜱᴀɢᴇ: /kingsevent start" },
                { "/kingsevent start Carl", "ɴᴏᴛ ꜰᴏᴜɴᴅ ᴏʀ ᴏꜰꜰʟɪɴᴇ" }, { "/kingsevent stop", "ɴᴏ ᴇᴠᴇɴᴛ ɪꜱ ᴄᴜʀʀᴇɴᴛʟʏ ᴀᴄᴛɪᴠᴇ" } };
        for (String[] c : cases) {
            admin.command(c[0]);
            assertTrue(last(admin.messages()).contains(c[1]), c[0]);
        }
        admin.command("/kingsevent start Bob");
        admin.command("/kingsevent start Admin");
        assertTrue(last(admin.messages()).contains("ᴀʟʀᴇᴀᴅʏ ᴀᴄᴛɪᴠᴇ"));
        bob.command("/kingsevent stop");
        assertTrue(last(bob.messages()).contains("ᴅᴏɴ'ᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪꜱꜱɪᴏɴ"));
        assertTrue(bob.isGlowing());
    }
}
