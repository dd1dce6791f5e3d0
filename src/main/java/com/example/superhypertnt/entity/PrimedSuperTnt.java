/*
 * Counts a fuse down once per tick with vanilla-style gravity, friction and bounce, keeps a circle
 * of chunks force-loaded around itself, and on the server plays a sequence of client effects tied
 * to the remaining fuse. tick does the physics and chunk loading, then either pauses while
 * RemoteSync reports the entity frozen or decrements the fuse and passes it to serverTick. Most
 * effects in serverTick match an exact fuse value, so each fires once as the fuse passes it. At
 * fuse zero, or at once through detonateNow, it sends the fog end signal (elapsed -1), calls
 * Detonation.detonate and discards the entity.
 */
package com.example.superhypertnt.entity;

import com.example.superhypertnt.ModBlocks;
import com.example.superhypertnt.logic.ChunkLoadingManager;
import com.example.superhypertnt.logic.Detonation;
import com.example.superhypertnt.logic.RemoteSync;
import com.example.superhypertnt.logic.Sfx;
import com.example.superhypertnt.logic.TntConfig;
import com.example.superhypertnt.net.FogPayload;
import com.example.superhypertnt.net.FxPayload;
import com.example.superhypertnt.net.ImpactPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Super TNT running its fuse.
 *
 * Over a 500-tick (25-second) fuse it sends fog updates to nearby clients,
 * plays accelerating clicks, and near the end shows a blackout, warning text,
 * screen shake and an impact effect before {@link Detonation#detonate} runs.
 */
public class PrimedSuperTnt extends PrimedTnt {

    /**
     * The block half a block above the entity's feet, recomputed on every server tick and shared
     * by tick, serverTick and detonateNow.
     */
    private BlockPos center;

    public PrimedSuperTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
        setFuse(TntConfig.FUSE_TICKS);
        setBlockState(ModBlocks.SUPER_TNT.defaultBlockState());
    }

    @Override
    public void tick() {
        // Normal physics (gravity + collision) like vanilla TNT.
        setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (onGround()) {
            // On landing, horizontal speed drops to 70% and vertical speed reverses at half
            // strength, which gives the small bounce.
            setDeltaMovement(getDeltaMovement().multiply(0.7, -0.5, 0.7));
        }

        if (level() instanceof ServerLevel sl) {
            center = BlockPos.containing(getX(), getY() + 0.5, getZ());
            // Each call replaces this entity's previous chunk set, so the 6-chunk loaded circle
            // follows the TNT as it moves.
            ChunkLoadingManager.keepTntLoaded(sl, getUUID(), center, 6);
        }

        // Returning before the decrement holds the fuse in place; the fog is rebroadcast with the
        // unchanged elapsed time so clients keep their view.
        if (level() instanceof ServerLevel sl && RemoteSync.isFrozen(this)) {
            // Frozen: keep refreshing the fog every other tick without burning the fuse.
            center = BlockPos.containing(getX(), getY() + 0.5, getZ());
            if (sl.getGameTime() % 2 == 0) {
                sendFog(sl, Vec3.atCenterOf(center), TntConfig.FUSE_TICKS - getFuse());
            }
            return;
        }

        // The decrement also runs on the client, so its copy of the fuse drives the smoke check
        // below.
        int fuse = getFuse() - 1;
        setFuse(fuse);

        if (level() instanceof ServerLevel sl) {
            serverTick(sl, fuse);
        }

        // No smoke on the tick where the fuse reaches zero.
        if (fuse > 0) {
            level().addParticle(ParticleTypes.SMOKE, getX(), getY() + 0.7, getZ(), 0.0, 0.0, 0.0);
        }
    }

    private void serverTick(ServerLevel level, int fuse) {
        if (center == null) center = BlockPos.containing(getX(), getY() + 0.5, getZ());
        final Vec3 c = Vec3.atCenterOf(center);
        // Elapsed ticks since priming: on the first burning tick the fuse is FUSE_TICKS - 1, so
        // elapsed is 1 and the first fog update goes out.
        int elapsed = TntConfig.FUSE_TICKS - fuse;

        // ── Fog update on the first tick and every 10 ticks ───────────────
        if (elapsed == 1 || elapsed % 10 == 0) sendFog(level, c, elapsed);

        // ── Clicks that speed up as the fuse burns ────────────────────────
        if (fuse > 20) {
            // Clicks get denser as the fuse drops, e.g. fuse 150 clicks every 10 ticks and fuse 60
            // every 5; the guard above stops them at fuse 20 and below.
            int every = fuse > 200 ? 20 : fuse > 100 ? 10 : 5;
            if (fuse % every == 0) {
                // Pitch rises linearly from 0.6 at a full fuse toward 2.0 at zero; halfway through
                // it is 0.6 + 1.4 * 0.5 = 1.3.
                float pitch = 0.6f + 1.4f * (1.0f - fuse / (float) TntConfig.FUSE_TICKS);
                Sfx.play(level, c.x, c.y, c.z, "block.comparator.click", 3.0f, pitch);
            }
        }

        // ── Blackout (fuse 60) and heartbeats (fuse 60 and 40) ────────────
        if (fuse == TntConfig.BLACKOUT_START_FUSE) {
            for (ServerPlayer p : level.players()) {
                if (p.position().distanceToSqr(c) <= sq(TntConfig.BLACKOUT_RADIUS)) {
                    ServerPlayNetworking.send(p, FxPayload.blackout(TntConfig.BLACKOUT_TICKS));
                }
            }
        }
        // Heartbeats sound twice, at the blackout start and again at fuse 40, inside the blackout
        // radius.
        if (fuse == TntConfig.BLACKOUT_START_FUSE || fuse == 40) {
            for (ServerPlayer p : level.players()) {
                if (p.position().distanceToSqr(c) <= sq(TntConfig.BLACKOUT_RADIUS)) {
                    Sfx.playTo(p, "entity.warden.heartbeat", 2.0f, 0.8f);
                }
            }
        }

        // ── Warning text, charge sound and screen shake (fuse 20) ─────────
        if (fuse == TntConfig.TEXT_START_FUSE) {
            for (ServerPlayer p : level.players()) {
                // Plain distance rather than squared because it also scales the shake strength
                // below.
                double dist = p.position().distanceTo(c);
                if (dist <= TntConfig.TEXT_RADIUS) {
                    ServerPlayNetworking.send(p, FxPayload.text(TntConfig.TEXT_MAX_TICKS));
                    Sfx.playTo(p, "entity.warden.sonic_charge", 1.0f, 0.6f);
                }
                if (dist <= TntConfig.PRE_SHAKE_RADIUS) {
                    // The blend factor is the player's fraction of the shake radius, 0 at the
                    // center and 1 at the edge, between PRE_SHAKE_STRENGTH and 0.1.
                    float amp = TntConfig.lerp(TntConfig.PRE_SHAKE_STRENGTH, 0.1f, dist / TntConfig.PRE_SHAKE_RADIUS);
                    ServerPlayNetworking.send(p, FxPayload.shake(amp, 20, 20));
                }
            }
        }

        // ── Impact effect just before the blast ───────────────────────────
        if (fuse == TntConfig.IMPACT_START_FUSE) {
            for (ServerPlayer p : level.players()) {
                double dist = p.position().distanceTo(c);
                if (dist <= TntConfig.IMPACT_RADIUS) {
                    // Same scheme as the shake: the factor runs from 0 at the center to 1 at
                    // IMPACT_RADIUS, blending 1.0 and 0.25.
                    float s = TntConfig.lerp(1.0, 0.25, dist / TntConfig.IMPACT_RADIUS);
                    ServerPlayNetworking.send(p, new ImpactPayload(c.x, c.y, c.z, s, TntConfig.IMPACT_MAX_TICKS));
                }
            }
        }

        // ── One rising note per letter, spread from fuse 20 downward ──────
        for (int i = 0; i < TntConfig.WORD.length(); i++) {
            // Spreads the letters evenly over TYPE_TICKS; with a 5-letter word and 10 ticks,
            // letter 3 gets step round(30 / 5.0) = 6 and plays at TEXT_START_FUSE - 6, each letter
            // 0.04 higher in pitch.
            int step = Math.round(i * TntConfig.TYPE_TICKS / (float) TntConfig.WORD.length());
            if (fuse == TntConfig.TEXT_START_FUSE - step) {
                for (ServerPlayer p : level.players()) {
                    if (p.position().distanceToSqr(c) <= sq(TntConfig.TEXT_RADIUS)) {
                        Sfx.playTo(p, "block.note_block.bit", 1.0f, 0.7f + 0.04f * i);
                    }
                }
            }
        }

        // ── Blast ─────────────────────────────────────────────────────────
        if (fuse <= 0) {
            // The end-of-fog signal goes out before the blast so clients clear the fog even though
            // the entity is discarded right after.
            sendFog(level, c, -1);
            Detonation.detonate(level, this, center);
            discard();
        }
    }

    /**
     * Immediate detonation: impact effect for nearby players, fog end
     * signal, then the blast.
     */
    public void detonateNow(ServerLevel level) {
        // Recomputed from the current position because this can run outside tick, where center may
        // be stale or unset.
        center = BlockPos.containing(getX(), getY() + 0.5, getZ());
        Vec3 c = Vec3.atCenterOf(center);
        for (ServerPlayer p : level.players()) {
            double dist = p.position().distanceTo(c);
            if (dist <= TntConfig.IMPACT_RADIUS) {
                float s = TntConfig.lerp(1.0, 0.25, dist / TntConfig.IMPACT_RADIUS);
                ServerPlayNetworking.send(p, new ImpactPayload(c.x, c.y, c.z, s, TntConfig.IMPACT_MAX_TICKS));
            }
        }
        // Same order as the fuse path: fog end, blast, then removal.
        sendFog(level, c, -1);
        Detonation.detonate(level, this, center);
        discard();
    }

    /** Sends the fog state to every player within 170 blocks. */
    private void sendFog(ServerLevel level, Vec3 c, int elapsed) {
        // Built once and sent to every player in range; the receiver gets the elapsed time
        // together with WHITEN_TICKS and 30.
        FogPayload payload = new FogPayload(c.x, c.y, c.z, elapsed, TntConfig.WHITEN_TICKS, 30);
        for (ServerPlayer p : level.players()) {
            // Squared distances avoid a square root for each player.
            if (p.position().distanceToSqr(c) <= sq(TntConfig.FOG_SYNC_RADIUS)) {
                ServerPlayNetworking.send(p, payload);
            }
        }
    }

    private static double sq(double v) { return v * v; }
}
