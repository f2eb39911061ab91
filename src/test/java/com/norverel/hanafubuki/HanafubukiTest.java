package com.norverel.hanafubuki;

import static org.bukkit.enchantments.Enchantment.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.norverel.ServerTest;
import com.norverel.core.NorveRel;
import standin.StandInPlayer;

class HanafubukiTest extends ServerTest {

    private static boolean fubuki(ItemStack s) {
        return NorveRel.getInstance().getSwordManager().isHanafubuki(s);
    }

    @Test
    void commandGivesTheFubuki() {
        StandInPlayer a = op("Alice");
        a.command("/hanafubuki");
        ItemStack s = a.getInventory().getItem(0);
        ItemMeta m = s.getItemMeta();
        assertEquals(Material.NETHERITE_SWORD, s.getType());
        assertTrue(fubuki(s) && m.getDisplayName().contains("The Fubuki") && m.isUnbreakable());
        assertEquals(Map.of(SHARPNESS, 5, SWEEPING_EDGE, 3, LOOTING, 5, UNBREAKING, 3, MENDING, 1), m.getEnchants());
        assertEquals(1001, m.getCustomModelData());
        assertFalse(fubuki(new ItemStack(Material.NETHERITE_SWORD)));
    }

    @Test
    void fullInventoryDropsItAndOthersAreRefused() {
        StandInPlayer a = op("Alice");
        for (int i = 0; i < 36; i++) a.getInventory().setItem(i, new ItemStack(Material.DRAGON_EGG));
        a.command("/hanafubuki");
        assertTrue(last(a.messages()).contains("ɪɴᴠᴇɴᴛᴏʀʏ ɪꜱ ꜰᴜʟʟ"));
        assertTrue(server.world().getNearbyEntities(a.getLocation(), 1, 1, 1).stream()
                .anyMatch(e -> e instanceof Item i && fubuki(i.getItemStack())));
        server.console().command("/hanafubuki");
        assertTrue(last(server.console().messages()).contains("only be used by players"));
        StandInPlayer b = join("Bob");
        b.command("/hanafubuki");
        assertTrue(last(b.messages()).contains("do not have permission"));
        assertNull(b.getInventory().getItem(0));
        assertTrue(server.errors().isEmpty());
    }

    @Test
    void heldSwordRegeneratesAndHealsOnHit() {
        restart("hanafubuki:", "  passive:", "    extra_damage_chance: 0");
        StandInPlayer a = op("Alice"), b = join("Bob");
        a.command("/hanafubuki");
        server.tick(4);
        assertEquals(1, a.getPotionEffect(PotionEffectType.REGENERATION).getAmplifier());
        a.setHealth(10);
        a.attack(b, 3);
        assertEquals(12, a.getHealth());
        a.setHealth(19);
        for (int i = 0; i < 30; i++) a.attack(b, 0.5);
        assertEquals(20, a.getHealth());
        assertEquals(2, b.getHealth(), 1e-9);
        assertFalse(a.messages().stream().anyMatch(m -> m.contains("ᴇxᴛʀᴀ")));
        a.setHealth(10);
        server.tick(45);
        assertTrue(a.getHealth() > 10);
        a.hold(1);
        server.tick(42);
        assertFalse(a.hasPotionEffect(PotionEffectType.REGENERATION));
    }

    @Test
    void fullChanceAddsExtraDamage() {
        restart("hanafubuki:", "  passive:", "    extra_damage_chance: 100");
        StandInPlayer a = op("Alice"), b = join("Bob");
        a.command("/hanafubuki");
        a.attack(b, 1);
        assertEquals(15, b.getHealth());
        assertTrue(last(a.messages()).contains("ᴇxᴛʀᴀ ᴅᴀᴍᴀɢᴇ!"));
        Bukkit.getPluginManager().registerEvents(new Protection(), NorveRel.getInstance());
        a.setHealth(10);
        a.messages().clear();
        a.attack(b, 1);
        assertEquals(10, a.getHealth());
        assertEquals(List.of(), a.messages());
    }

    /** Another plug-in's protection: every hit is cancelled. */
    public static class Protection implements Listener {
        @EventHandler(priority = EventPriority.LOW)
        public void onHit(EntityDamageByEntityEvent event) {
            event.setCancelled(true);
        }
    }
}
