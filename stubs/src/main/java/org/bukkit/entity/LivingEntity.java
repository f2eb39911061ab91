// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.attribute.*;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.*;

public interface LivingEntity extends Entity {
    double getHealth();
    void setHealth(double health);
    void damage(double amount, Entity source);
    Location getEyeLocation();
    boolean addPotionEffect(PotionEffect effect);
    boolean hasPotionEffect(PotionEffectType type);
    PotionEffect getPotionEffect(PotionEffectType type);
    void removePotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();
    Player getKiller();
    AttributeInstance getAttribute(Attribute attribute);
    EntityEquipment getEquipment();
    void setRemoveWhenFarAway(boolean remove);
}
