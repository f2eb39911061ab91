package com.norverel.trance;

import static org.bukkit.enchantments.Enchantment.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.norverel.ServerTest;
import com.norverel.core.NorveRel;
import standin.StandInPlayer;

class TranceTest extends ServerTest {

    private static final String COOLDOWN = "ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ";

    @Test
    void commandGivesTranceWithConfiguredEnchantments() {
        StandInPlayer a = op("Alice");
        a.command("/trance");
        ItemStack s = a.getInventory().getItem(0);
        assertEquals(Material.NETHERITE_AXE, s.getType());
        assertTrue(NorveRel.getInstance().getAxeManager().isTrance(s));
        assertEquals(Map.of(SHARPNESS, 5, FORTUNE, 3, EFFICIENCY, 10, UNBREAKING, 3, MENDING, 1), s.getItemMeta().getEnchants());
        restart("trance:", "  enchantments:", "    sharpness: 3", "    fortune: 0");
        a = op("Carol");
        a.command("/trance");
        assertEquals(Map.of(SHARPNESS, 3, EFFICIENCY, 10, UNBREAKING, 3, MENDING, 1),
                a.getInventory().getItem(0).getItemMeta().getEnchants());
        StandInPlayer b = join("Bob");
        b.command("/trance");
        assertTrue(last(b.messages()).contains("do not have permission"));
        assertNull(b.getInventory().getItem(0));
    }

    @Test
    void bloodRushBoostsHitsThenCoolsDown() {
        StandInPlayer a = op("Alice"), b = join("Bob");
        a.command("/trance");
        server.tick(4);
        assertEquals(1, a.getPotionEffect(PotionEffectType.STRENGTH).getAmplifier());
        a.rightClick();
        assertTrue(last(a.messages()).contains("ʙʟᴏᴏᴅ ʀᴜꜱʜ!"));
        a.attack(b, 8);
        assertEquals(10, b.getHealth(), 1e-9);
        a.rightClick();
        assertTrue(last(a.messages()).contains(COOLDOWN));
        server.tick(199);
        a.attack(b, 4);
        assertEquals(5, b.getHealth(), 1e-9);
        server.tick(1);
        a.attack(b, 4);
        assertEquals(1, b.getHealth(), 1e-9);
        server.tick(1599);
        assertFalse(last(a.messages()).contains("ɪꜱ ʀᴇᴀᴅʏ"));
        server.tick(1);
        assertTrue(last(a.messages()).contains("ɪꜱ ʀᴇᴀᴅʏ"));
    }

    @Test
    void setCooldownTakesEffectAndIsSaved() {
        StandInPlayer a = op("Alice");
        a.command("/trance");
        a.command("/mythicsadmin setcooldown trance blood_rush 0");
        assertEquals(0, YamlConfiguration.loadConfiguration(folder.resolve("plugins/NorveRel/config.yml").toFile())
                .getInt("trance.blood_rush.cooldown", -1));
        a.rightClick();
        a.rightClick();
        assertFalse(a.messages().stream().anyMatch(m -> m.contains(COOLDOWN)));
        assertTrue(last(a.messages()).contains("ʙʟᴏᴏᴅ ʀᴜꜱʜ!"));
    }

    @Test
    void resetCooldownsMakesBloodRushUsable() {
        StandInPlayer a = op("Alice");
        a.command("/trance");
        for (String target : new String[] {"Alice", "all"}) {
            a.rightClick();
            a.rightClick();
            assertTrue(last(a.messages()).contains(COOLDOWN));
            a.command("/mythicsadmin resetcooldowns " + target);
            a.rightClick();
            assertTrue(last(a.messages()).contains("ʙʟᴏᴏᴅ ʀᴜꜱʜ!"), target);
        }
        assertTrue(last(server.broadcasts()).contains("ᴄᴏᴏʟᴅᴏᴡɴꜱ ʜᴀᴠᴇ ʙᴇᴇɴ ʀᴇꜱᴇᴛ"));
    }

    @Test
    void setDamageChangesTheNextGravitySlam() {
        StandInPlayer a = op("Alice"), b = join("Bob");
        a.command("/bloodbath");
        b.tp(4, 64, 0);
        slam(a);
        assertEquals(15, b.getHealth(), 1e-9);
        a.command("/mythicsadmin setdamage bloodbath gravity_slam 4");
        a.command("/mythicsadmin resetcooldowns Alice");
        slam(a);
        assertEquals(11, b.getHealth(), 1e-9);
        assertTrue(server.errors().isEmpty());
    }

    @Test
    void badSettingsAreRefused() {
        StandInPlayer a = op("Alice");
        String[][] cases = {{"setcooldown trance blood_rush 1.5", "ɪɴᴠᴀʟɪᴅ ɴᴜᴍʙᴇʀ"},
            {"setdamage trance blood_rush x", "ɪɴᴠᴀʟɪᴅ ɴᴜᴍʙᴇʀ"}, {"setdamage axe blood_rush 5", "ɪɴᴠᴀʟɪᴅ ᴍʏᴛʜɪᴄ"},
            {"setcooldown hanafubuki blood_rush 5", "ɪɴᴠᴀʟɪᴅ ᴀʙɪʟɪᴛʏ"}, {"setdamage trance gravity_slam 5", "ɪɴᴠᴀʟɪᴅ ᴀʙɪʟɪᴛʏ"}};
        for (String[] c : cases) {
            a.messages().clear();
            a.command("/mythicsadmin " + c[0]);
            assertTrue(a.messages().get(0).contains(c[1]), c[0]);
        }
        assertEquals(25.0, NorveRel.getInstance().getConfig().getDouble("trance.blood_rush.damage"));
        assertEquals(90, NorveRel.getInstance().getConfig().getInt("hanafubuki.blood_rush.cooldown", 90));
    }
}
