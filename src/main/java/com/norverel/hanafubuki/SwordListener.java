package com.norverel.hanafubuki;

import com.norverel.core.NorveRel;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class SwordListener implements Listener {

    private final SwordManager swordManager;
    final Random random = new Random();
    final Set<UUID> stunnedPlayers = new HashSet<>();

    private BukkitRunnable passiveMonitor;


    private double healOnHit;
    private double extraDamageChance;
    private double extraDamage;

    public SwordListener(SwordManager swordManager) {
        this.swordManager = swordManager;
        loadConfig();
        startPassiveMonitor();
    }

    private void loadConfig() {
        healOnHit          = NorveRel.getInstance().getConfig().getDouble("hanafubuki.passive.heal_on_hit", 2.0);
        extraDamageChance  = NorveRel.getInstance().getConfig().getDouble("hanafubuki.passive.extra_damage_chance", 20.0) / 100.0;
        extraDamage        = NorveRel.getInstance().getConfig().getDouble("hanafubuki.passive.extra_damage", 4.0);
    }

    private void startPassiveMonitor() {
        passiveMonitor = new BukkitRunnable() {
            int tick = 0;

            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    ItemStack mainHand  = player.getInventory().getItemInMainHand();
                    ItemStack offHand   = player.getInventory().getItemInOffHand();

                    boolean hasHanafubuki = swordManager.isHanafubuki(mainHand)
                                         || swordManager.isHanafubuki(offHand);

                    if (hasHanafubuki) {
                        // Renew it only once it has run out: renewed every 2 ticks, it never reaches a tick that heals
                        PotionEffect regeneration = player.getPotionEffect(PotionEffectType.REGENERATION);
                        if (regeneration == null || regeneration.getAmplifier() < 1) {
                            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 40, 1, true, false));
                        }

                        Location feet = player.getLocation().clone().add(0, 0.1, 0);
                        World world = player.getWorld();
                        world.spawnParticle(Particle.CHERRY_LEAVES, feet, 5, 0.4, 0.1, 0.4, 0.02);
                        if (tick % 3 == 0) {
                            world.spawnParticle(Particle.CHERRY_LEAVES, feet.clone().add(0, 0.2, 0), 3, 0.3, 0.1, 0.3, 0.03);
                        }
                    }
                }
                tick++;
            }
        };
        passiveMonitor.runTaskTimer(NorveRel.getInstance(), 0L, 2L);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) return;

        Player player = (Player) event.getDamager();
        ItemStack hand = player.getInventory().getItemInMainHand();

        if (!swordManager.isHanafubuki(hand)) return;
        if (!(event.getEntity() instanceof LivingEntity)) return;

        LivingEntity victim = (LivingEntity) event.getEntity();
        World world = player.getWorld();
        Location hitLoc = victim.getLocation().add(0, 1, 0);

        AttributeInstance maxHealth = player.getAttribute(Attribute.MAX_HEALTH);
        if (maxHealth != null) {
            double newHealth = Math.min(player.getHealth() + healOnHit, maxHealth.getValue());
            player.setHealth(newHealth);

            world.spawnParticle(Particle.HEART,
                player.getLocation().add(0, 2, 0), 3, 0.4, 0.4, 0.4, 0);
            world.spawnParticle(Particle.CHERRY_LEAVES,
                player.getLocation().add(0, 1, 0), 10, 0.4, 0.5, 0.4, 0.05);
        }

        if (random.nextDouble() < extraDamageChance) {
            event.setDamage(event.getDamage() + extraDamage);

            world.spawnParticle(Particle.CHERRY_LEAVES, hitLoc, 20, 0.5, 0.5, 0.5, 0.1);
            world.spawnParticle(Particle.CRIT, hitLoc, 12, 0.4, 0.4, 0.4, 0.15);

            world.playSound(hitLoc, Sound.ENTITY_PLAYER_ATTACK_CRIT, 1.3f, 1.2f);
            world.playSound(hitLoc, Sound.BLOCK_AMETHYST_BLOCK_CHIME, 1.0f, 1.8f);

            player.sendMessage(ChatColor.LIGHT_PURPLE + "✦ " + ChatColor.GRAY + "ᴇxᴛʀᴀ ᴅᴀᴍᴀɢᴇ!");
        }

        world.spawnParticle(Particle.CHERRY_LEAVES, hitLoc, 10, 0.4, 0.4, 0.4, 0.06);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
    }


    public void shutdown() {
        if (passiveMonitor != null) passiveMonitor.cancel();
    }

    public void resetCooldowns(UUID id) { /* no-op */ }
    public void resetAllCooldowns()     { /* no-op */ }
}
