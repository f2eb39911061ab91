// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.attribute.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.*;

/** A living entity: health (max 20), potion effects counting down with ticks (regeneration heals), killer, equipment. */
public class StandInLiving extends StandInEntity implements LivingEntity {
    static final double MAX_HEALTH = 20;
    /** Effects as added, with the ticks they have left (-1: infinite). */
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    final StandInPlayerInventory inventory = new StandInPlayerInventory();
    final StandInEquipment equipment = new StandInEquipment(inventory);
    final double eyeHeight;
    double health = MAX_HEALTH;
    boolean removeWhenFarAway = true, dying;
    StandInPlayer lastAttacker;
    long lastAttackTick;

    StandInLiving(StandInServer server, EntityType type, double eyeHeight) {
        super(server, type, 0.6, 1.8);
        this.eyeHeight = eyeHeight;
    }

    @Override void tick() {
        for (PotionEffect e : new ArrayList<>(effects.values())) {
            // As in the game, regeneration heals 1 when the ticks it has left are a multiple of 50 >> amplifier
            if (e.getType() == PotionEffectType.REGENERATION && e.getDuration() > 0 && e.getDuration() % Math.max(1, 50 >> e.getAmplifier()) == 0)
                health = Math.min(MAX_HEALTH, health + 1);
            if (e.getDuration() == 1 || e.getDuration() == 0) effects.remove(e.getType());
            else if (e.getDuration() > 1) effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles()));
        }
    }

    public double getHealth() { return health; }
    public void setHealth(double h) {
        if (h < 0 || h > MAX_HEALTH) throw new IllegalArgumentException("Health value (" + h + ") must be between 0 and " + MAX_HEALTH);
        health = h;
        if (h == 0) die();
    }
    public AttributeInstance getAttribute(Attribute a) {
        return new AttributeInstance() {
            public Attribute getAttribute() { return a; }
            public double getValue() { return a == Attribute.MAX_HEALTH ? MAX_HEALTH : 0; }
        };
    }

    /** Loses `amount` health (not below 0); dies at 0. */
    void hurt(double amount, StandInPlayer by) {
        if (dead || dying || amount <= 0) return;
        if (by != null && by != this) { lastAttacker = by; lastAttackTick = server.currentTick; }
        health = Math.max(0, health - amount);
        if (health == 0) die();
    }
    void die() {
        if (dying) return;
        dying = true;
        try { onDeath(); } finally { dying = false; }
    }
    void onDeath() { remove(); }

    public void damage(double amount, Entity source) {
        if (source == null) { hurt(amount, null); return; }
        EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount);
        server.pluginManager.callEvent(e);
        if (!e.isCancelled()) hurt(e.getDamage(), source instanceof StandInPlayer p ? p : null);
    }
    public Player getKiller() {
        return lastAttacker != null && server.currentTick - lastAttackTick <= 100 ? lastAttacker : null;
    }

    /** As the game: a higher amplifier replaces, the same amplifier extends, a lower one is ignored. */
    public boolean addPotionEffect(PotionEffect e) {
        PotionEffect o = effects.get(e.getType());
        if (o == null || e.getAmplifier() > o.getAmplifier() || (e.getAmplifier() == o.getAmplifier()
                && o.getDuration() >= 0 && (e.getDuration() < 0 || e.getDuration() > o.getDuration())))
            effects.put(e.getType(), e);
        return true;
    }
    public void removePotionEffect(PotionEffectType t) { effects.remove(t); }
    public boolean hasPotionEffect(PotionEffectType t) { return effects.containsKey(t); }
    public PotionEffect getPotionEffect(PotionEffectType t) { return effects.get(t); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    public Location getEyeLocation() { Location l = getLocation(); l.setY(y + eyeHeight); return l; }
    public EntityEquipment getEquipment() { return equipment; }
    public void setRemoveWhenFarAway(boolean r) { removeWhenFarAway = r; }
}
