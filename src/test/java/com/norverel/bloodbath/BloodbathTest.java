package com.norverel.bloodbath;

import static org.junit.jupiter.api.Assertions.*;

import com.norverel.ServerTest;
import com.norverel.core.NorveRel;
import java.nio.file.Files;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.boss.BossBar;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class BloodbathTest extends ServerTest {

    private static long count(List<String> lines, String part) {
        return lines.stream().filter(l -> l.contains(part)).count();
    }

    private static boolean holdsBloodbath(StandInPlayer p) {
        return NorveRel.getInstance().getMaceManager().isBloodbath(p.getInventory().getItemInMainHand());
    }

    @Test
    void ritualGivesTheBloodbath() {
        StandInPlayer alice = join("Alice"), bob = join("Bob");
        alice.command("/startmace");
        assertEquals(1, count(server.broadcasts(), "ʀɪᴛᴜᴀʟ ʜᴀꜱ ʙᴇɢᴜɴ"));
        BossBar bar = server.bossBars().get(0);
        assertTrue(bar.getPlayers().containsAll(List.of(alice, bob)));
        StandInPlayer carol = join("Carol");
        assertTrue(bar.getPlayers().contains(carol));
        server.tick(35999);
        assertFalse(holdsBloodbath(alice));
        server.tick(1);
        assertTrue(holdsBloodbath(alice));
        assertEquals(1, count(server.broadcasts(), "ʀɪᴛᴜᴀʟ ɪꜱ ᴄᴏᴍᴘʟᴇᴛᴇ"));
        assertTrue(bar.getPlayers().isEmpty());
        bob.command("/startmace");
        assertTrue(last(bob.messages()).contains("ᴀʟʀᴇᴀᴅʏ ᴇxɪꜱᴛꜱ"));
        assertEquals(List.of(), server.errors());
    }

    @Test
    void ritualRules() throws Exception {
        StandInPlayer alice = join("Alice"), bob = join("Bob"), admin = op("Admin");
        alice.command("/startmace");
        bob.command("/startmace");
        assertTrue(last(bob.messages()).contains("ᴀʟʀᴇᴀᴅʏ ɪɴ ᴘʀᴏɢʀᴇꜱꜱ"));
        admin.command("/bloodbath stopritual");
        alice.command("/startmace");
        assertTrue(last(alice.messages()).contains("ᴀʟʀᴇᴀᴅʏ ᴀᴛᴛᴇᴍᴘᴛᴇᴅ"));

        bob.command("/startmace");
        BossBar bar = server.bossBars().get(server.bossBars().size() - 1);
        assertFalse(bar.getPlayers().isEmpty());
        bob.die();
        assertTrue(bar.getPlayers().isEmpty());
        server.tick(36000);
        assertFalse(holdsBloodbath(bob));
        assertEquals(1, count(server.broadcasts(), "ʀɪᴛᴜᴀʟ ʜᴀꜱ ꜰᴀɪʟᴇᴅ"));
        assertEquals(1, count(server.broadcasts(), "ʜᴀꜱ ᴅɪᴇᴅ ᴅᴜʀɪɴɢ ᴛʜᴇ ʀɪᴛᴜᴀʟ"));
        assertEquals(0, count(server.broadcasts(), "ʀɪᴛᴜᴀʟ ɪꜱ ᴄᴏᴍᴘʟᴇᴛᴇ"));

        String data = Files.readString(folder.resolve("plugins/NorveRel/ritual_data.yml"));
        assertTrue(data.contains(alice.getUniqueId().toString()) && data.contains(bob.getUniqueId().toString()));
        restart();
        alice = join("Alice");
        alice.command("/startmace");
        assertTrue(last(alice.messages()).contains("ᴀʟʀᴇᴀᴅʏ ᴀᴛᴛᴇᴍᴘᴛᴇᴅ"));
        op("Admin").command("/bloodbath");
        restart();
        StandInPlayer carol = join("Carol");
        carol.command("/startmace");
        assertTrue(last(carol.messages()).contains("ᴀʟʀᴇᴀᴅʏ ᴇxɪꜱᴛꜱ"));
        assertEquals(List.of(), server.errors());
    }

    @Test
    void adminCommand() {
        StandInPlayer admin = op("Admin"), alice = join("Alice");
        admin.command("/bloodbath stopritual");
        assertTrue(last(admin.messages()).contains("ɴᴏ ʀɪᴛᴜᴀʟ"));
        admin.command("/startmace");
        admin.command("/bloodbath stopritual");
        assertTrue(last(admin.messages()).contains("ꜱᴛᴏᴘᴘᴇᴅ ʙʏ ᴀᴅᴍɪɴ"));
        assertTrue(server.bossBars().get(0).getPlayers().isEmpty());
        server.tick(36000);
        assertFalse(holdsBloodbath(admin));

        admin.command("/bloodbath clearplayer");
        admin.command("/startmace");
        assertEquals(2, count(server.broadcasts(), "ʀɪᴛᴜᴀʟ ʜᴀꜱ ʙᴇɢᴜɴ"));
        admin.command("/bloodbath stopritual");

        admin.command("/bloodbath");
        assertTrue(holdsBloodbath(admin));
        assertEquals("Bloodbath", ChatColor.stripColor(admin.getInventory().getItemInMainHand().getItemMeta().getDisplayName()));
        alice.command("/startmace");
        assertTrue(last(alice.messages()).contains("ᴀʟʀᴇᴀᴅʏ ᴇxɪꜱᴛꜱ"));
        admin.command("/bloodbath reset");
        admin.command("/startmace");
        assertEquals(3, count(server.broadcasts(), "ʀɪᴛᴜᴀʟ ʜᴀꜱ ʙᴇɢᴜɴ"));
        assertEquals(List.of(), server.errors());
    }

    @Test
    void adminCommandRefusesNonOpsAndConsole() {
        StandInPlayer alice = join("Alice");
        alice.command("/bloodbath");
        assertTrue(last(alice.messages()).contains("ᴅᴏ ɴᴏᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪꜱꜱɪᴏɴ"));
        assertFalse(holdsBloodbath(alice));
        server.console().command("/bloodbath");
        assertTrue(last(server.console().messages()).contains("ᴏɴʟʏ ʙᴇ ᴜꜱᴇᴅ ʙʏ ᴘʟᴀʏᴇʀꜱ"));
        alice.command("/startmace");
        assertEquals(1, count(server.broadcasts(), "ʀɪᴛᴜᴀʟ ʜᴀꜱ ʙᴇɢᴜɴ"));
    }

    @Test
    void gravitySlam() {
        StandInPlayer alice = op("Alice"), bob = join("Bob"), carol = join("Carol");
        alice.command("/bloodbath");
        server.tick(2);
        assertEquals(1, alice.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        bob.tp(0, 64, 3);
        carol.tp(6, 64, 6);
        slam(alice);
        assertEquals(20 - 10 * (1 - 3 / 8.0), bob.getHealth(), 1e-9);
        assertNotEquals(0, bob.getVelocity().length());
        assertEquals(20, alice.getHealth());
        assertEquals(20, carol.getHealth());
        assertEquals(0, carol.getVelocity().length());
        alice.rightClick();
        assertTrue(last(alice.messages()).contains("ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ"));
        server.tick(895);
        assertEquals(0, count(alice.messages(), "ꜱʟᴀᴍ ɪꜱ ʀᴇᴀᴅʏ"));
        server.tick(1);
        assertEquals(1, count(alice.messages(), "ꜱʟᴀᴍ ɪꜱ ʀᴇᴀᴅʏ"));
        alice.command("/mythicsadmin resetcooldowns Alice");
        bob.setHealth(1);
        slam(alice);
        assertTrue(last(server.broadcasts()).contains("Alice"), last(server.broadcasts()));
        assertEquals(List.of(), server.errors());
    }

    @Test
    void craftingAMaceIsRefused() {
        StandInPlayer alice = join("Alice");
        alice.craft(Material.MACE);
        assertNull(alice.getInventory().getItem(0));
        assertTrue(last(alice.messages()).contains("ʙʟᴏᴏᴅʙᴀᴛʜ ʀɪᴛᴜᴀʟ"));
    }
}
