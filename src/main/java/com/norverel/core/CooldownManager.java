/*
 * Fans cooldown resets out to the five ability listeners, either for one player by UUID or for
 * everyone, so callers need this one object rather than every listener.
 */
package com.norverel.core;

import com.norverel.bloodbath.MaceListener;
import com.norverel.dragonegg.DragonEggListener;
import com.norverel.hanafubuki.SwordListener;
import com.norverel.kingsblade.KingsBladeListener;
import com.norverel.trance.AxeListener;

import java.util.UUID;

import org.bukkit.entity.Player;

public class CooldownManager {
    
    private final SwordListener swordListener;
    private final AxeListener axeListener;
    private final MaceListener maceListener;
    private final KingsBladeListener kingsBladeListener;
    private final DragonEggListener dragonEggListener;
    
    public CooldownManager(
        SwordListener swordListener,
        AxeListener axeListener,
        MaceListener maceListener,
        KingsBladeListener kingsBladeListener,
        DragonEggListener dragonEggListener
    ) {
        this.swordListener = swordListener;
        this.axeListener = axeListener;
        this.maceListener = maceListener;
        this.kingsBladeListener = kingsBladeListener;
        this.dragonEggListener = dragonEggListener;
    }
    
    /**
     * The listeners are called in a fixed order, so an exception thrown by one skips the resets of
     * the listeners after it.
     */
    public void resetPlayerCooldowns(Player player) {
        UUID playerId = player.getUniqueId();
        swordListener.resetCooldowns(playerId);
        axeListener.resetCooldowns(playerId);
        maceListener.resetCooldowns(playerId);
        kingsBladeListener.resetCooldowns(playerId);
        dragonEggListener.resetCooldowns(playerId);
    }
    
    /**
     * Needs no player, so it can run with nobody online; what each listener actually clears is
     * left to that listener's resetAllCooldowns.
     */
    public void resetAllCooldowns() {
        swordListener.resetAllCooldowns();
        axeListener.resetAllCooldowns();
        maceListener.resetAllCooldowns();
        kingsBladeListener.resetAllCooldowns();
        dragonEggListener.resetAllCooldowns();
    }
}
