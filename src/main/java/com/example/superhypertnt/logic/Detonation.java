/*
 * Sets off the two blast types from a primed charge's position. Both methods pass the charge's
 * UUID to ChunkLoadingManager.releaseTnt, play the boom, queue a crater job with
 * DestructionManager, hurt nearby entities, send a BlastPayload to players in range and start a
 * ShockwaveManager wave. detonate scales damage by distance and plays sounds at a world position;
 * detonateHyper applies one fixed damage value and plays the sounds to each nearby player.
 */
package com.example.superhypertnt.logic;

import com.example.superhypertnt.net.BlastPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The instant a primed charge (or hyper core) goes off: blast sound, damage, blast FX,
 *  crater, and the expanding shockwave. */
public final class Detonation {
    private Detonation() {}

    public static void detonate(ServerLevel level, Entity tnt, BlockPos centerBlock) {
        ChunkLoadingManager.releaseTnt(level, tnt.getUUID());
        Vec3 c = Vec3.atCenterOf(centerBlock);

        // Layered low-frequency boom (explode + thunder + dragon fireball) at high volume.
        Sfx.play(level, c.x, c.y, c.z, "entity.generic.explode", 80f, 0.55f);
        Sfx.play(level, c.x, c.y, c.z, "entity.generic.explode", 80f, 0.35f);
        Sfx.play(level, c.x, c.y, c.z, "entity.generic.explode", 80f, 0.25f);
        Sfx.play(level, c.x, c.y, c.z, "entity.lightning_bolt.thunder", 100f, 0.5f);
        Sfx.play(level, c.x, c.y, c.z, "entity.dragon_fireball.explode", 60f, 0.4f);

        // This only queues the crater job. Blocks are cleared over later ticks by
        // DestructionManager.tick, so the damage pass below still sees unchanged terrain.
        DestructionManager.start(level, centerBlock, TntConfig.DESTROY_RADIUS);

        // Explosion damage scaled by distance to each entity's center.
        DamageSource blast = level.damageSources().explosion(tnt, null);
        // The search box is a cube, so its corners lie beyond DAMAGE_RADIUS; the exact cutoff
        // comes from blastDamage returning no positive damage.
        AABB box = new AABB(c, c).inflate(TntConfig.DAMAGE_RADIUS);
        for (Entity e : level.getEntitiesOfClass(Entity.class, box)) {
            if (e == tnt || e.isRemoved() || e.isSpectator()) continue;
            double d = e.getBoundingBox().getCenter().distanceTo(c);
            float damage = TntConfig.blastDamage(d);
            // The negated comparison also skips NaN, not just zero or negative damage.
            if (!(damage > 0.0f)) continue;
            e.hurtServer(level, blast, damage);
        }

        BlastPayload blastFx = new BlastPayload(c.x, c.y, c.z, (float) TntConfig.SUPER_SPEED, (int) TntConfig.SUPER_RADIUS,
                1.0f, TntConfig.DESTROY_RADIUS, 25);
        for (ServerPlayer p : level.players()) {
            // Squared distances are compared, so no square root is taken per player.
            if (p.position().distanceToSqr(c) <= TntConfig.WAVE_SYNC_RADIUS * TntConfig.WAVE_SYNC_RADIUS)
                ServerPlayNetworking.send(p, blastFx);
        }
        ShockwaveManager.start(level, c, ShockwaveProfile.SUPER);
    }

    /** Hyper core blast: per-player boom, the growing crater, lethal damage nearby and the
     *  large-scale FX. */
    public static void detonateHyper(ServerLevel level, Entity tnt, BlockPos centerBlock) {
        ChunkLoadingManager.releaseTnt(level, tnt.getUUID());
        Vec3 c = Vec3.atCenterOf(centerBlock);
        // Squared once here and reused by both player loops.
        double syncSq = TntConfig.HYPER_SYNC_RADIUS * TntConfig.HYPER_SYNC_RADIUS;
        for (ServerPlayer p : level.players()) {
            if (p.position().distanceToSqr(c) > syncSq) continue;
            // Unlike detonate, these go to each player in range separately rather than to a point
            // in the world.
            Sfx.playTo(p, "entity.generic.explode", 4f, 0.30f);
            Sfx.playTo(p, "entity.generic.explode", 4f, 0.20f);
            Sfx.playTo(p, "entity.lightning_bolt.thunder", 4f, 0.4f);
            Sfx.playTo(p, "entity.dragon_fireball.explode", 4f, 0.30f);
        }
        // The crater grows in batches, one batch every HYPER_CRATER_INTERVAL ticks across
        // HYPER_CRATER_TICKS.
        DestructionManager.startHyper(level, centerBlock, TntConfig.HYPER_CRATER_RADIUS, TntConfig.HYPER_CRATER_TICKS,
                TntConfig.HYPER_CRATER_INTERVAL);

        DamageSource blast = level.damageSources().explosion(tnt, null);
        // The reach is a fixed 100-block half-width, and each entity inside takes the same
        // HYPER_DMG_CORE whatever its distance.
        AABB box = new AABB(c, c).inflate(100.0);
        for (Entity e : level.getEntitiesOfClass(Entity.class, box)) {
            if (e == tnt || e.isRemoved() || e.isSpectator()) continue;
            e.hurtServer(level, blast, TntConfig.HYPER_DMG_CORE); // lethal to everything
        }

        // Clients get the same crater radius and tick count as the crater job, so both describe
        // the same growth.
        BlastPayload fx = new BlastPayload(c.x, c.y, c.z, (float) TntConfig.HYPER_SPEED, (int) TntConfig.HYPER_RADIUS,
                TntConfig.HYPER_CLOUD_SCALE, TntConfig.HYPER_CRATER_RADIUS, TntConfig.HYPER_CRATER_TICKS);
        for (ServerPlayer p : level.players()) {
            if (p.position().distanceToSqr(c) <= syncSq) ServerPlayNetworking.send(p, fx);
        }
        ShockwaveManager.start(level, c, ShockwaveProfile.HYPER);
    }
}
