// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit;

import java.util.Locale;

public interface Sound {
    Sound BLOCK_AMETHYST_BLOCK_BREAK = new SoundImpl("block.amethyst_block.break");
    Sound BLOCK_AMETHYST_BLOCK_CHIME = new SoundImpl("block.amethyst_block.chime");
    Sound BLOCK_AMETHYST_BLOCK_RESONATE = new SoundImpl("block.amethyst_block.resonate");
    Sound BLOCK_ANVIL_LAND = new SoundImpl("block.anvil.land");
    Sound BLOCK_BEACON_ACTIVATE = new SoundImpl("block.beacon.activate");
    Sound BLOCK_ENDER_CHEST_CLOSE = new SoundImpl("block.ender_chest.close");
    Sound BLOCK_ENDER_CHEST_OPEN = new SoundImpl("block.ender_chest.open");
    Sound BLOCK_NOTE_BLOCK_BELL = new SoundImpl("block.note_block.bell");
    Sound BLOCK_NOTE_BLOCK_PLING = new SoundImpl("block.note_block.pling");
    Sound ENTITY_ELDER_GUARDIAN_CURSE = new SoundImpl("entity.elder_guardian.curse");
    Sound ENTITY_ENDER_DRAGON_DEATH = new SoundImpl("entity.ender_dragon.death");
    Sound ENTITY_ENDER_DRAGON_FLAP = new SoundImpl("entity.ender_dragon.flap");
    Sound ENTITY_ENDER_DRAGON_GROWL = new SoundImpl("entity.ender_dragon.growl");
    Sound ENTITY_GENERIC_EXPLODE = new SoundImpl("entity.generic.explode");
    Sound ENTITY_LIGHTNING_BOLT_IMPACT = new SoundImpl("entity.lightning_bolt.impact");
    Sound ENTITY_LIGHTNING_BOLT_THUNDER = new SoundImpl("entity.lightning_bolt.thunder");
    Sound ENTITY_PHANTOM_FLAP = new SoundImpl("entity.phantom.flap");
    Sound ENTITY_PLAYER_ATTACK_CRIT = new SoundImpl("entity.player.attack.crit");
    Sound ENTITY_PLAYER_ATTACK_SWEEP = new SoundImpl("entity.player.attack.sweep");
    Sound ENTITY_PLAYER_HURT = new SoundImpl("entity.player.hurt");
    Sound ENTITY_PLAYER_LEVELUP = new SoundImpl("entity.player.levelup");
    Sound ENTITY_VILLAGER_NO = new SoundImpl("entity.villager.no");
    Sound ENTITY_WARDEN_SONIC_BOOM = new SoundImpl("entity.warden.sonic_boom");
    Sound ENTITY_WARDEN_SONIC_CHARGE = new SoundImpl("entity.warden.sonic_charge");
    Sound ENTITY_WITHER_SHOOT = new SoundImpl("entity.wither.shoot");
    Sound ITEM_TOTEM_USE = new SoundImpl("item.totem.use");
    Sound ITEM_TRIDENT_RIPTIDE_3 = new SoundImpl("item.trident.riptide_3");
    Sound UI_TOAST_CHALLENGE_COMPLETE = new SoundImpl("ui.toast.challenge_complete");

    NamespacedKey getKey();
    String name();
}

final class SoundImpl implements Sound {
    private final NamespacedKey key;

    SoundImpl(String key) { this.key = NamespacedKey.minecraft(key); }

    @Override public NamespacedKey getKey() { return key; }
    @Override public String name() { return key.getKey().replace('.', '_').toUpperCase(Locale.ROOT); }
    @Override public String toString() { return name(); }
}
