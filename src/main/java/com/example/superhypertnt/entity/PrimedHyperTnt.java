package com.example.superhypertnt.entity;

import com.example.superhypertnt.ModBlocks;
import com.example.superhypertnt.logic.ChunkLoadingManager;
import com.example.superhypertnt.logic.Detonation;
import com.example.superhypertnt.logic.RemoteSync;
import com.example.superhypertnt.logic.Sfx;
import com.example.superhypertnt.logic.TntConfig;
import com.example.superhypertnt.net.HyperPayload;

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
 * Hyper TNT — a Super TNT variant with an 1800-tick fuse.
 *
 * A remote countdown caps the remaining fuse at 80 ticks (~4 seconds).
 * While burning it broadcasts its state to nearby players, plays escalating
 * warning sounds, and finally fires {@link Detonation#detonateHyper}.
 */
public class PrimedHyperTnt extends PrimedSuperTnt {

    /**
     * Null until the first server tick; sendState falls back to the entity's own position when it
     * is still unset.
     */
    private BlockPos center;
    private boolean  committed;      // remote countdown active
    private boolean  strobeStarted;  // thunder cue already played
    private boolean  finalStarted;   // final-phase cue already played
    private boolean  growStarted;    // charge cue already played

    public PrimedHyperTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
        setFuse(TntConfig.HYPER_FUSE_TICKS);
        setBlockState(ModBlocks.HYPER_TNT.defaultBlockState());
    }

    public boolean isCommitted() { return committed; }

    /** Caps the remaining fuse at 80 ticks (~4 seconds) and broadcasts the new state. */
    public void startRemoteCountdown() {
        committed = true;
        // Only ever shortens the fuse: a fuse already at or below 80 keeps burning from where it
        // is, so calling this again changes nothing but the broadcast.
        if (getFuse() > TntConfig.HYPER_REMOTE_TICKS) setFuse(TntConfig.HYPER_REMOTE_TICKS);
        if (level() instanceof ServerLevel sl) sendState(sl, getFuse(), false);
    }

    @Override
    public void detonateNow(ServerLevel level) {
        // Unlike the parent, this does not blow up at once; it starts the capped countdown, and
        // the blast still comes from serverTick.
        startRemoteCountdown();
    }

    @Override
    public void tick() {
        // Normal physics (gravity + collision) like vanilla TNT.
        setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (onGround()) {
            setDeltaMovement(getDeltaMovement().multiply(0.7, -0.5, 0.7));
        }

        if (level() instanceof ServerLevel sl) {
            // Set before serverTick reads it, so center is never null there on the server.
            center = BlockPos.containing(getX(), getY() + 0.5, getZ());
            // Keep a 16-chunk radius loaded around the TNT.
            ChunkLoadingManager.keepTntLoaded(sl, getUUID(), center, 16);
            // Returns before the decrement, so a frozen fuse stays put; the chunks stay loaded
            // because keepTntLoaded already ran.
            if (RemoteSync.isFrozen(this)) {
                // Frozen: rebroadcast the state every other tick without burning the fuse.
                if (sl.getGameTime() % 2 == 0) {
                    sendState(sl, getFuse(), true);
                }
                return;
            }
        }

        // serverTick sees the decremented value, so a fuse of 1 reaches 0 and detonates on this
        // same tick.
        int fuse = getFuse() - 1;
        setFuse(fuse);

        if (level() instanceof ServerLevel sl) {
            serverTick(sl, fuse);
        }

        if (fuse > 0) {
            level().addParticle(ParticleTypes.SMOKE, getX(), getY() + 0.7, getZ(), 0.0, 0.0, 0.0);
        }
    }

    // ── State machine ─────────────────────────────────────────────────────

    private void serverTick(ServerLevel level, int fuse) {
        Vec3 c = Vec3.atCenterOf(center);

        // ── State broadcast every 5 ticks once the fuse is at or below 1020 ─
        if (fuse <= 1020 && fuse % 5 == 0) {
            sendState(level, fuse, false);
        }

        // ── Sound: logic beeps accelerating toward the end ────────────────
        final int interval = fuse > 600 ? 40 : fuse > 200 ? 20 : fuse > 100 ? 10 : 5;
        if (fuse % interval == 0) {
            // Pitch rises from 0.5 at fuse 1800 to 2.0 at fuse 0; at fuse 900, p = 0.5 and the
            // pitch is 1.25.
            float p = 1.0f - Math.min(1.0f, fuse / (float) TntConfig.HYPER_FUSE_TICKS);
            Sfx.play(level, c.x, c.y, c.z, "block.comparator.click", 4.0f, 0.5f + 1.5f * p);
        }

        // ── Final-phase sound (beacon deactivate at 100 ticks) ────────────
        if (!finalStarted && fuse <= TntConfig.HYPER_FINAL_FUSE) {
            finalStarted = true;
            playToNearby(level, c, TntConfig.HYPER_FINAL_RADIUS,
                    "block.beacon.deactivate", 1.5f, 0.5f);
        }

        // Heartbeats repeat every 20 ticks once the final phase starts, but not on the detonation
        // tick.
        if (finalStarted && fuse % 20 == 0 && fuse > 0) {
            playToNearby(level, c,
                    TntConfig.HYPER_FINAL_RADIUS,
                    "entity.warden.heartbeat",
                    2.0f, 0.7f);
        }

        if (!growStarted && fuse <= TntConfig.HYPER_GROW_FUSE) {
            growStarted = true;
            playToNearby(level, c, TntConfig.HYPER_FINAL_RADIUS,
                    "entity.warden.sonic_charge", 1.5f, 0.5f);
        }

        // ── Thunder cue in the last 5 ticks ───────────────────────────────
        if (!strobeStarted && fuse <= TntConfig.HYPER_STROBE_FUSE) {
            strobeStarted = true;
            playToNearby(level, c, TntConfig.HYPER_FINAL_RADIUS,
                    "entity.lightning_bolt.thunder", 2.0f, 0.5f);
        }

        // ── Boom ──────────────────────────────────────────────────────────
        if (fuse <= 0) {
            // Tell nearby clients the countdown has ended, then detonate.
            HyperPayload end = HyperPayload.end(c.x, c.y, c.z);
            // The end payload goes out before the blast, using the same radius as the state
            // broadcasts.
            for (ServerPlayer sp : level.players()) {
                if (sp.position().distanceToSqr(c) <= sq(syncRadius())) {
                    ServerPlayNetworking.send(sp, end);
                }
            }

            // Detonation uses center before the entity is discarded.
            Detonation.detonateHyper(level, this, center);
            discard();
        }
    }

    /** Plays a sound to every player within {@code radius}. */
    private static void playToNearby(ServerLevel level, Vec3 c,
                                      double radius, String sound, float volume, float pitch) {
        for (ServerPlayer p : level.players()) {
            if (p.position().distanceToSqr(c) <= sq(radius)) {
                Sfx.playTo(p, sound, volume, pitch);
            }
        }
    }

    /** Sends the current fuse and frozen flag to every player within the sync radius. */
    private void sendState(ServerLevel level, int fuse, boolean frozen) {
        Vec3 c = Vec3.atCenterOf(center != null ? center : BlockPos.containing(getX(), getY() + 0.5, getZ()));
        // Clamped so clients never receive a negative fuse.
        HyperPayload payload = HyperPayload.state(c.x, c.y, c.z, Math.max(0, fuse), frozen);
        for (ServerPlayer p : level.players()) {
            if (p.position().distanceToSqr(c) <= sq(syncRadius())) {
                ServerPlayNetworking.send(p, payload);
            }
        }
    }

    /**
     * The widest of the white-out, shake and final-phase radii, plus 40: 390 with the values in
     * TntConfig. It is wider than the 300-block sound radius.
     */
    private static double syncRadius() {
        return Math.max(TntConfig.HYPER_WHITE_RADIUS,
                Math.max(TntConfig.HYPER_SHAKE_RADIUS, TntConfig.HYPER_FINAL_RADIUS)) + 40.0;
    }

    private static double sq(double v) { return v * v; }
}
