package com.norverel.kingsblade;

import static org.junit.jupiter.api.Assertions.*;

import com.norverel.ServerTest;
import com.norverel.core.NorveRel;
import org.bukkit.ChatColor;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class KingsBladeTest extends ServerTest {

    private StandInPlayer wielder() {
        StandInPlayer alice = op("Alice");
        alice.command("/kingsblade");
        return alice;
    }

    @Test
    void kingsbladeGivesTheBladeToOpsOnly() {
        StandInPlayer alice = wielder(), bob = join("Bob");
        assertTrue(NorveRel.getInstance().getKingsBladeManager().isKingsBlade(alice.getInventory().getItem(0)));
        assertEquals("King's Blade", ChatColor.stripColor(alice.getInventory().getItem(0).getItemMeta().getDisplayName()));
        bob.command("/kingsblade");
        assertTrue(last(bob.messages()).contains("ᴅᴏ ɴᴏᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪꜱꜱɪᴏɴ"));
        assertNull(bob.getInventory().getItem(0));
    }

    @Test
    void overchargeMakesOnlyTheNextHitOneAndAHalfTimes() {
        StandInPlayer alice = wielder(), bob = join("Bob");
        alice.sneak(true);
        alice.rightClick();
        alice.attack(bob, 4);
        assertEquals(14, bob.getHealth());
        alice.attack(bob, 4);
        assertEquals(10, bob.getHealth());
        alice.rightClick();
        assertTrue(last(alice.messages()).contains("ᴏᴠᴇʀᴄʜᴀʀɢᴇ ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ"));
        alice.quit();
        alice = join("Alice");
        alice.sneak(true);
        alice.rightClick();
        assertTrue(last(alice.messages()).contains("ᴏᴠᴇʀᴄʜᴀʀɢᴇ ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ"));
        assertTrue(server.errors().isEmpty(), server.errors().toString());
    }

    @Test
    void executeStrikesTheTargetLookedAtAfterTheDash() {
        StandInPlayer alice = wielder(), bob = join("Bob");
        bob.tp(0, 64, 2);
        alice.sneak(true);
        alice.swapHands();
        server.tick(9);
        assertEquals(20, bob.getHealth());
        server.tick(1);
        assertEquals(14, bob.getHealth());
        assertTrue(NorveRel.getInstance().getKingsBladeManager().isKingsBlade(alice.getInventory().getItemInMainHand()));
        alice.swapHands();
        assertTrue(last(alice.messages()).contains("ᴇxᴇᴄᴜᴛᴇ ᴏɴ ᴄᴏᴏʟᴅᴏᴡɴ"));
    }

    private void crit(StandInPlayer alice, StandInPlayer bob) {
        alice.tp(0, 66, 0);
        alice.tp(0, 65.5, 0);
        alice.attack(bob, 0.5);
    }

    @Test
    void tenCritsInARowStunAndANonCritResetsTheCount() {
        StandInPlayer alice = wielder(), bob = join("Bob");
        bob.tp(0, 64, 2);
        for (int i = 1; i <= 9; i++) {
            crit(alice, bob);
            assertTrue(last(alice.messages()).contains(i + "/10"));
        }
        alice.tp(0, 64, 0);
        alice.attack(bob, 0.5);
        crit(alice, bob);
        assertTrue(last(alice.messages()).contains("1/10"));
        for (int i = 2; i <= 10; i++) crit(alice, bob);
        assertTrue(last(alice.messages()).contains("ʀᴏʏᴀʟ ꜱᴛᴜɴ!"));
        assertTrue(bob.hasPotionEffect(PotionEffectType.SLOWNESS) && bob.hasPotionEffect(PotionEffectType.JUMP_BOOST));
        bob.tp(5, 64, 5);
        server.tick(1);
        assertEquals(2, bob.getLocation().getZ());
    }
}
