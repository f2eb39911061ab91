// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.util;

import org.bukkit.entity.Entity;

public class RayTraceResult {
    private final Vector hitPosition;
    private final Entity hitEntity;

    public RayTraceResult(Vector hitPosition, Entity hitEntity) { this.hitPosition = hitPosition.clone(); this.hitEntity = hitEntity; }

    public Vector getHitPosition() { return hitPosition.clone(); }
    public Entity getHitEntity() { return hitEntity; }
}
