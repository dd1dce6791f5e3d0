/*
 * Turns server effect payloads into short-lived client screen effects that live entirely in static
 * countdown fields. The receive handlers (handle, handleFog, handleImpact, flash) reset an
 * effect's age and duration. tick advances every timer once per client tick, expires finished
 * ones, drives the BlastFx and HyperFx helpers and applies camera shake. renderHud redraws each
 * frame, interpolating with the partial tick. Age fields use -1 to mean inactive, and clearAll
 * wipes everything once the local player is gone or dead.
 */
package com.example.superhypertnt.client;

import com.example.superhypertnt.logic.TntConfig;
import com.example.superhypertnt.net.BlastPayload;
import com.example.superhypertnt.net.FogPayload;
import com.example.superhypertnt.net.FxPayload;
import com.example.superhypertnt.net.HyperPayload;
import com.example.superhypertnt.net.ImpactPayload;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Ephemeral screen effects: blackout, title text, impact inking, flash, fog
 * and camera shake.
 */
public final class ClientFx {
    private ClientFx() {}

    // ---- "DESTRUCTION" title sequence ----
    private static final int BLACK_FADE_IN = 4;
    /**
     * Blackout opacity ramps up over BLACK_FADE_IN ticks from its start and down over its final
     * BLACK_FADE_OUT ticks.
     */
    private static final int BLACK_FADE_OUT = 8;
    /**
     * Ticks a CLEAR request takes to fade the title; tick drops the title once textClear passes
     * this.
     */
    private static final int TEXT_CLEAR_TICKS = 8;
    // impact inking: white wash with dark halftone, speed lines and star
    private static final int IMPACT_CLEAR_TICKS = 3;
    private static final int IMPACT_HOLD_TICKS = 10; // stays at full strength for this long before decaying
    // Vertical offset of the DESTRUCTION text's center on screen.
    private static final float TEXT_NUDGE_Y = 0.0f;

    /**
     * Local tick counter; it times fog extrapolation and pulses, and seeds the per-tick random
     * patterns so glitches hold still across frames within one tick.
     */
    private static long clientTick;

    // Blackout overlay.
    private static int blackTotal;
    /**
     * Ticks of blackout remaining; blackTotal keeps the starting count so renderBlackout can
     * derive elapsed time.
     */
    private static int blackLeft;
    // DESTRUCTION text sequence.
    private static int textAge = -1;
    private static int textMax;
    /**
     * -1 while no clear is pending, otherwise ticks since CLEAR arrived.
     */
    private static int textClear = -1;
    // Impact inking projected from a world point.
    private static int impactAge = -1;
    /**
     * Set to at least 11 by handleImpact, so the decay window after the hold (impactMax -
     * IMPACT_HOLD_TICKS) is at least one tick.
     */
    private static int impactMax;
    private static int impactClear = -1;
    /**
     * World position of the impact, re-projected to the screen every frame as the camera moves.
     */
    private static double impactX, impactY, impactZ;
    private static float impactStrength;
    // Full-screen white flash.
    private static int flashAge = -1;
    private static int flashHold;
    private static int flashFade;
    private static float flashStrength;
    // Screen fog following the spread progress sent by the server.
    private static boolean fogActive;
    private static double fogX;
    private static double fogY;
    private static double fogZ;
    private static int fogRadius;
    private static int fogTotal;
    /**
     * Elapsed count sent by the server and the local tick it arrived on; current progress is
     * extrapolated as fogElapsedAtRx + (clientTick - fogRxTick), so fog keeps spreading between
     * packets.
     */
    private static int fogElapsedAtRx;
    private static long fogRxTick;

    /**
     * Triangular envelope: rises linearly to strength over rise ticks, then falls to zero over
     * fall ticks. With strength 4, rise 2 and fall 6: age 1 gives 2, age 2 gives 4, age 5 gives 4
     * * (1 - 3/6) = 2. fall is kept at least 1 so the fall division is defined; with rise 0 the
     * first branch is never taken.
     */
    private static final class Shake {
        final float strength;
        final int rise;
        final int fall;
        int age;
        Shake(float s, int r, int f) { this.strength = s; this.rise = Math.max(0, r); this.fall = Math.max(1, f); }
        boolean done() { return age >= rise + fall; }
        float amplitude() {
            if (age < rise) return strength * ((float) age / rise);
            return strength * (1.0f - (float) (age - rise) / fall);
        }
    }
    /**
     * Active shakes; tick ages them and removes finished ones.
     */
    private static final List<Shake> SHAKES = new ArrayList<>();
    private static float lastYaw, lastPitch; // our own applied delta (undo next tick)

    // --- styled (bitmap-font) text Components for the explosion word ---------
    private static final Map<String, Component> STYLED = new HashMap<>();

    /**
     * Builds a component whose JSON names the custom bitmap font and parses it through the codec,
     * falling back to plain text if parsing yields nothing. Results are cached per string;
     * renderText passes only prefixes of TntConfig.WORD, with or without a trailing underscore.
     */
    private static Component styled(String s) {
        return STYLED.computeIfAbsent(s, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("text", k);
            o.addProperty("font", "superhypertnt:destruction");
            return ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, o).result()
                    .orElseGet(() -> Component.literal(k));
        });
    }

    // ---- reception + tick --------------------------------------------------

    public static void handle(FxPayload p) {
        switch (p.kind()) {
            case FxPayload.SHAKE -> SHAKES.add(new Shake(p.strength(), p.a(), p.b()));
            case FxPayload.BLACKOUT -> { blackTotal = p.a(); blackLeft = p.a(); }
            // Restarts typing from the first letter and cancels any pending clear fade.
            case FxPayload.TEXT -> { textAge = 0; textMax = p.a(); textClear = -1; }
            case FxPayload.CLEAR -> { // clear text and impact
                // A fade starts only if the effect is showing and not already fading, so repeated
                // CLEARs do not restart it.
                if (textAge >= 0 && textClear < 0) textClear = 0;
                if (impactAge >= 0 && impactClear < 0) impactClear = 0;
            }
            case FxPayload.FLASH -> {
                flashAge = 0;
                flashStrength = p.strength();
                flashHold = p.a();
                // Fade is kept at least 1 because renderFlash divides by it.
                flashFade = Math.max(1, p.b());
            }
            default -> {}
        }
    }

    public static void handleFog(FogPayload p) {
        // A negative elapsed value is the stop signal.
        if (p.elapsed() < 0) {
            fogActive = false;
            return;
        }
        fogActive = true;
        fogX = p.x();
        fogY = p.y();
        fogZ = p.z();
        fogRadius = p.radius();
        // Clamped to 1 so the progress divisions in tick and renderFog stay defined.
        fogTotal = Math.max(1, p.total());
        fogElapsedAtRx = p.elapsed();
        fogRxTick = clientTick;
    }

    public static void handleBlast(BlastPayload p) {
        BlastFx.start(p);
    }

    /**
     * Same state change as a FLASH payload, for callers inside the package.
     */
    static void flash(float strength, int hold, int fade) {
        flashAge = 0;
        flashStrength = strength;
        flashHold = hold;
        flashFade = Math.max(1, fade);
    }

    /** Game-matching screen projection of a world point (for aiming FX at
     *  world objects). Null = behind or too close to the camera. */
    static double[] project(Minecraft mc, Vec3 eye,
            Vec3 to, float pt, int w, int h) {
        LocalPlayer p = mc.player;
        double vx = to.x - eye.x, vy = to.y - eye.y, vz = to.z - eye.z;
        double yaw = Math.toRadians(p.getViewYRot(pt));
        double pitch = Math.toRadians(p.getViewXRot(pt));
        // Forward vector from view yaw and pitch: yaw 0 faces +Z, and positive pitch looks down.
        double fx = -Math.sin(yaw) * Math.cos(pitch);
        double fy = -Math.sin(pitch);
        double fz = Math.cos(yaw) * Math.cos(pitch);
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        // Right is horizontal (yaw 0 gives -X); up is right crossed with forward, so yaw 0 and
        // pitch 0 give (0, 1, 0).
        double ux = -rz * fy, uy = rz * fx - rx * fz, uz = rx * fy;
        double depth = vx * fx + vy * fy + vz * fz;
        // Points behind the eye plane or closer than half a block along the view axis have no
        // usable projection.
        if (depth < 0.5) return null;
        double tanHalf = Math.tan(Math.toRadians(mc.options.fov().get()) / 2.0);
        // The FOV option is treated as vertical, so the horizontal divisor is stretched by the
        // aspect ratio w / h.
        double ndcX = (vx * rx + vz * rz) / (depth * tanHalf * ((double) w / h));
        double ndcY = (vx * ux + vy * uy + vz * uz) / (depth * tanHalf);
        // NDC 0 maps to the screen center and y is flipped because screen y grows downward; for
        // example w = 400 and ndcX = 0.5 give x = 300.
        return new double[] {w / 2.0 + ndcX * w / 2.0, h / 2.0 - ndcY * h / 2.0, depth};
    }

    public static void handleHyper(HyperPayload p) {
        HyperFx.handle(p);
    }

    public static void handleImpact(ImpactPayload p) {
        impactAge = 0;
        impactClear = -1;
        impactX = p.x();
        impactY = p.y();
        impactZ = p.z();
        impactStrength = Mth.clamp(p.strength(), 0.0f, 1.0f);
        // At least 11 ticks, so the effect outlasts the 10-tick full-strength hold.
        impactMax = Math.max(11, p.maxTicks());
    }

    /**
     * Timer values such as blackTotal or textMax are left as they are because the ages that use
     * them are reset. Zeroing lastYaw and lastPitch means the next shake delta is applied without
     * subtracting an old one.
     */
    private static void clearAll() {
        SHAKES.clear();
        blackLeft = 0;
        textAge = -1;
        textClear = -1;
        impactAge = -1;
        impactClear = -1;
        flashAge = -1;
        fogActive = false;
        BlastFx.clear();
        HyperFx.clear();
        lastPitch = 0.0f;
        lastYaw = 0.0f;
    }

    public static void tick(Minecraft mc) {
        clientTick++;
        if (blackLeft > 0) blackLeft--;

        if (textAge >= 0) {
            textAge++;
            if (textClear >= 0) textClear++;
            // The title ends when it outlives textMax or when a clear fade completes, whichever
            // comes first.
            if (textAge > textMax || textClear > TEXT_CLEAR_TICKS) {
                textAge = -1;
                textClear = -1;
            }
        }
        if (impactAge >= 0) {
            impactAge++;
            if (impactClear >= 0) impactClear++;
            if (impactAge > impactMax || impactClear > IMPACT_CLEAR_TICKS) {
                impactAge = -1;
                impactClear = -1;
            }
        }
        // The pre-increment inside the condition advances the flash; it ends after hold + fade
        // ticks.
        if (flashAge >= 0 && ++flashAge > flashHold + flashFade) flashAge = -1;
        // Fog turns off if no FogPayload has refreshed fogRxTick for over 40 ticks.
        if (fogActive && clientTick - fogRxTick > 40L) fogActive = false;
        if (fogActive && clientTick % 2L == 0L) {
            // Ash is spawned on even ticks while progress is at most 1; elapsed 30 at receipt, 10
            // ticks later and total 80 give (30 + 10) / 80 = 0.5.
            float fogProgress = (float) (fogElapsedAtRx + (clientTick - fogRxTick)) / fogTotal;
            if (fogProgress <= 1.0f) BlastFx.fogAsh(fogX, fogY, fogZ, fogRadius, fogProgress);
        }

        // Combined yaw/pitch shake from all active camera shakes. Applied as a
        // per-tick DELTA so it never fights keyboard/mouse turning: next tick
        // subtracts last tick's delta, then adds the new one.
        float amp = 0.0f;
        Iterator<Shake> it = SHAKES.iterator();
        while (it.hasNext()) {
            Shake s = it.next();
            // Age increments before the done check, so a shake contributes on ages 1 through rise
            // + fall - 1.
            s.age++;
            if (s.done()) {
                it.remove();
                continue;
            }
            // Overlapping shakes take the strongest amplitude instead of stacking.
            amp = Math.max(amp, s.amplitude());
        }
        // Hyper shake competes with the other sources by maximum, not by sum.
        HyperFx.tick();
        amp = Math.max(amp, HyperFx.shake(mc));
        // Blast approach shake likewise takes the maximum instead of adding.
        BlastFx.tick(mc);
        amp = Math.max(amp, BlastFx.approachShake(mc));
        LocalPlayer player = mc.player;
        if (player == null || !player.isAlive()) {
            // Left the world/died mid-effect: drop all client state so nothing
            // (flash overlay, shaken aim, title block) survives past its source.
            clearAll();
            return;
        }
        float newYaw = 0.0f;
        float newPitch = 0.0f;
        // Tiny amplitudes are ignored; pitch jitter is scaled to 60% of yaw jitter.
        if (amp > 0.001f) {
            newYaw = (player.getRandom().nextFloat() * 2.0f - 1.0f) * amp;
            newPitch = (player.getRandom().nextFloat() * 2.0f - 1.0f) * amp * 0.6f;
        }
        // Adds only the change from last tick's offset. If lastYaw is 1.5 and newYaw is -0.5, yaw
        // moves by -2, leaving a -0.5 offset from the unshaken aim; once amp falls to 0, the last
        // offset is removed.
        player.setYRot(player.getYRot() + (newYaw - lastYaw));
        player.setXRot(Mth.clamp(player.getXRot() + (newPitch - lastPitch), -90.0f, 90.0f));
        lastYaw = newYaw;
        lastPitch = newPitch;
    }

    // ---- rendering ---------------------------------------------------------

    public static void renderHud(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        float pt = Gfx.partialTick(delta);
        // Draw order is layering: each later effect covers the earlier ones, and the flash goes on
        // top of everything.
        renderFog(g, mc, w, h, pt);
        renderImpact(g, mc, w, h, pt);
        renderBlackout(g, w, h, pt);
        HyperFx.render(g, mc, w, h, delta);
        renderText(g, mc, w, h, pt);
        renderFlash(g, w, h, pt);
    }

    private static void renderFog(GuiGraphicsExtractor g,
            Minecraft mc, int w, int h, float pt) {
        if (!fogActive || mc.player == null) return;
        // The partial tick is added so the fog grows smoothly between ticks.
        float elapsed = fogElapsedAtRx + (clientTick - fogRxTick) + pt;
        float progress = Mth.clamp(elapsed / fogTotal, 0.0f, 1.0f);
        double whiteRadius = fogRadius * progress;
        double camDist = mc.player.getEyePosition(pt).distanceTo(
                new Vec3(fogX, fogY, fogZ));
        // Ramps from 0 at 6 blocks outside the white edge to 1 at 6 blocks inside; with
        // whiteRadius 20 and camDist 20 this gives 0.5.
        float inside = Mth.clamp((float) ((whiteRadius + 6.0 - camDist) / 12.0), 0.0f, 1.0f);

        // Thin white haze that pulses over time, with a scrolling band and
        // occasional strobe once the camera is inside the spreading fog.
        float pulse = 0.92f + 0.08f * Mth.sin((clientTick + pt) * (0.22f + progress * 0.65f));
        // Past 78% progress, the strobe is on for 2 of every 14 ticks.
        float strobe = progress > 0.78f && ((clientTick / 2L) % 7L) == 0L ? 1.0f : 0.0f;
        float a = inside * TntConfig.FOG_MAX_ALPHA * (0.18f + 0.82f * progress) * pulse;
        if (strobe > 0.0f) a = Math.min(0.92f, a + 0.12f * inside);
        // Capped at 0.92 so the screen does not go fully white; alpha of 4 or less is skipped.
        int alpha = (int) (Mth.clamp(a, 0.0f, 0.92f) * 255.0f);
        if (alpha > 4) Gfx.fill(g, 0, 0, w, h, (alpha << 24) | 0xFFFFFF);

        if (inside > 0.12f) {
            int bandAlpha = (int) (inside * progress * (18.0f + 24.0f * pulse));
            // The band scrolls down and wraps modulo the height; Math.max(1, h) avoids a zero
            // modulus.
            int y = (int) ((clientTick * (1.5f + progress * 5.0f)) % Math.max(1, h));
            Gfx.fill(g, 0, y, w, Math.min(h, y + 2 + (int) (progress * 3)),
                    (Mth.clamp(bandAlpha, 0, 70) << 24) | 0xFFFFFF);
            if (progress > 0.90f && clientTick % 3L == 0L)
                Gfx.fill(g, 0, 0, w, h, 0x18FFFFFF);
        }
    }

    private static float beat(float t) {
        // Equals 1 at t = 0 and about 0.37 at t = 5; negative t gives 0, so each beat starts at
        // its offset.
        return t < 0 ? 0 : (float) Math.exp(-t / 5.0f); // decaying heartbeat bump starting at t = 0
    }

    private static void renderBlackout(GuiGraphicsExtractor g, int w, int h, float pt) {
        if (blackLeft <= 0) return;
        float left = blackLeft - pt;
        float elapsed = blackTotal - left;
        // With blackTotal 40, blackLeft 38 and pt 0.5: left is 37.5, elapsed is 2.5 and a =
        // min(2.5/4, 37.5/8) = 0.625.
        float a = Mth.clamp(Math.min(elapsed / BLACK_FADE_IN, left / BLACK_FADE_OUT), 0.0f, 1.0f);
        // late-stage panic: the world flickers on/off brutally fast
        if (left < BLACK_FADE_OUT && ((int) (left * 2.0f) & 1) == 1) a *= 0.55f;
        int alpha = (int) (a * 255.0f);
        if (alpha > 4) Gfx.fill(g, 0, 0, w, h, alpha << 24);

        // blood-red heartbeat closing in at the edges while mostly dark
        if (a < 0.6f) return;
        // Two beats, at 2 and 22 ticks into the blackout.
        float pulse = Math.max(beat(elapsed - 2.0f), beat(elapsed - 22.0f));
        if (pulse > 0.02f) {
            // Concentric 4-pixel frames, fading linearly inward from the edge. The loop stops once
            // a frame drops below alpha 4, since inner ones are fainter. Side strips skip the top
            // and bottom rows so corners are not filled twice.
            for (int i = 0; i < 14; i++) {
                int va = (int) (pulse * 150.0f * (1.0f - i / 14.0f));
                if (va < 4) break;
                int col = (va << 24) | 0x8A0000;
                int o = i * 4;
                Gfx.fill(g, 0, o, w, o + 4, col);
                Gfx.fill(g, 0, h - o - 4, w, h - o, col);
                Gfx.fill(g, o, o + 4, o + 4, h - o - 4, col);
                Gfx.fill(g, w - o - 4, o + 4, w - o, h - o - 4, col);
            }
        }

        // digital glitch: a few dirty scanline tears
        Random r = new Random(clientTick * 31L + 5);
        for (int i = 0; i < 5; i++) {
            int y = r.nextInt(h);
            Gfx.fill(g, 0, y, w, y + 1 + r.nextInt(2), 0x24808080);
        }
    }

    private static void renderText(GuiGraphicsExtractor g, Minecraft mc, int w, int h, float pt) {
        if (textAge < 0) return;
        Font font = mc.font;
        float age = textAge + pt;
        // The number of letters grows linearly with age; at half of TYPE_TICKS, half of the word
        // shows.
        int shown = Math.min(TntConfig.WORD.length(), (int) (age * TntConfig.WORD.length() / TntConfig.TYPE_TICKS));
        String typed = TntConfig.WORD.substring(0, shown);
        // A blinking cursor, toggling every 3 ticks, follows the typed letters until the word is
        // complete.
        if (shown < TntConfig.WORD.length() && ((int) (age / 3.0f) % 2) == 0) typed += "_";
        // Early on, with no letter typed and the cursor in its off phase, nothing is drawn.
        if (typed.isEmpty()) return;

        float fade = 1.0f;
        if (textClear >= 0) fade = Mth.clamp(1.0f - (textClear + pt) / TEXT_CLEAR_TICKS, 0.0f, 1.0f);
        // Fade out over the last 15 ticks before textMax.
        fade = Math.min(fade, Mth.clamp((textMax - age) / 15.0f, 0.0f, 1.0f));
        int alpha = (int) (fade * 255.0f);
        if (alpha <= 4) return;

        // Fit the word to about 78% of the screen width (capped), starting
        // larger and shrinking in quickly.
        int wordW = Math.max(1, font.width(styled(TntConfig.WORD)));
        float base = Math.min(3.6f, (w * 0.78f) / wordW);
        // Starts at 1.9 times the base scale and settles toward it; at age 3 it is about 1.33
        // times.
        float scale = base * (1.0f + 0.9f * (float) Math.exp(-age / 3.0f));

        Random r = new Random(clientTick * 7919L + 13);
        // A glitch fires on two of every nine ticks plus a 1-in-10 random chance, with offsets of
        // -6..6 horizontally and -2..2 vertically.
        boolean glitch = (clientTick % 9 < 2) || r.nextInt(10) == 0;
        int gx = glitch ? r.nextInt(13) - 6 : 0;
        int gy = glitch ? r.nextInt(5) - 2 : 0;

        Gfx.push(g);
        // After the translate and scale, coordinates are in unscaled text units around the screen
        // center.
        Gfx.translate(g, w / 2.0f, h / 2.0f + TEXT_NUDGE_Y);
        Gfx.scale(g, scale);
        int x = -wordW / 2;
        int y = -8;
        // slash wipes in as the smash lands
        int bw = (int) (Math.min(1f, age / 6f) * (wordW / 2f + 16));
        Gfx.fill(g, -bw, y - 6, bw, y - 5, (alpha << 24) | 0xFF2030);
        Gfx.fill(g, -bw, y + 21, bw, y + 22, (alpha << 24) | 0xFF2030);

        Component text = styled(typed);
        // Two offset ghosts at 70% alpha, one red-pink and one cyan, shifted opposite ways, sit
        // behind the white word.
        int ghost = (int) (alpha * 0.7f);
        if (ghost > 4) {
            Gfx.text(g, font, text, x - 3 - gx, y + gy, (ghost << 24) | 0xFF0040, false);
            Gfx.text(g, font, text, x + 3 + gx, y - gy, (ghost << 24) | 0x00E5FF, false);
        }
        Gfx.text(g, font, text, x + gx / 2, y, (alpha << 24) | 0xFFFFFF, false);
        Gfx.pop(g);
    }

    private static void renderImpact(GuiGraphicsExtractor g,
            Minecraft mc, int w, int h, float pt) {
        if (impactAge < 0 || mc.player == null) return;
        float age = impactAge + pt;
        // Full strength for IMPACT_HOLD_TICKS, then decays until impactMax; a
        // clear request fades it out over IMPACT_CLEAR_TICKS.
        float decay = age <= IMPACT_HOLD_TICKS ? 1.0f
                : Mth.clamp(1.0f - (age - IMPACT_HOLD_TICKS) / (impactMax - IMPACT_HOLD_TICKS), 0.0f, 1.0f);
        float fade = impactClear >= 0 ? Mth.clamp(1.0f - (impactClear + pt) / IMPACT_CLEAR_TICKS, 0.0f, 1.0f) : 1.0f;
        float k = decay * fade;
        if (k < 0.02f) return;

        // White wash scaled by impact strength.
        float whiteA = 0.80f + 0.20f * impactStrength;
        // The factor 1.4 keeps the wash saturated until k falls below about 0.71.
        whiteA = Mth.clamp(whiteA * k * 1.4f, 0.0f, 1.0f);
        int alpha = (int) (whiteA * 255.0f);
        if (alpha > 4) Gfx.fill(g, 0, 0, w, h, (alpha << 24) | 0xFFFFFF);
        // Black ink whose alpha grows with k; only the alpha byte is set.
        int ink = (int) (Mth.clamp(k * 1.6f, 0.0f, 1.0f) * 255.0f) << 24;

        // coarse dark speckles across the whole screen.
        Random gr = new Random(clientTick * 131L + 7);
        for (int i = 0; i < 70; i++) {
            int gx = gr.nextInt(w), gy = gr.nextInt(h);
            Gfx.fill(g, gx, gy, gx + 2, gy + 2, (int) (k * 90.0f) << 24);
        }

        LocalPlayer player = mc.player;
        Vec3 eye = player.getEyePosition(pt);
        // Same camera projection as project, done inline. If the point is behind or too close,
        // only the wash and speckles are drawn.
        double vx = impactX - eye.x, vy = impactY - eye.y, vz = impactZ - eye.z;
        double yaw = Math.toRadians(player.getViewYRot(pt));
        double pitch = Math.toRadians(player.getViewXRot(pt));
        double fx = -Math.sin(yaw) * Math.cos(pitch);
        double fy = -Math.sin(pitch);
        double fz = Math.cos(yaw) * Math.cos(pitch);
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        double ux = -rz * fy, uy = rz * fx - rx * fz, uz = rx * fy;
        double depth = vx * fx + vy * fy + vz * fz;
        if (depth < 0.5) return;
        double tanHalf = Math.tan(Math.toRadians(mc.options.fov().get()) / 2.0);
        double ndcX = (vx * rx + vz * rz) / (depth * tanHalf * ((double) w / h));
        double ndcY = (vx * ux + vy * uy + vz * uz) / (depth * tanHalf);
        int cx = (int) (w / 2.0 + ndcX * w / 2.0);
        int cy = (int) (h / 2.0 - ndcY * h / 2.0);
        // The star radius is 10% to 46% of screen height depending on strength, shrinking to 60%
        // of that as k falls; h 240, strength 0.5 and k 1 give 67.
        int radius = (int) (h * (0.10f + 0.36f * impactStrength) * (0.6f + 0.4f * k));

        drawHalftone(g, cx, cy, radius, w, h, ink);
        // The seed changes every two ticks, so the lines reshuffle at half the tick rate.
        drawSpeedLines(g, cx, cy, radius, w, h, (clientTick / 2L) * 7919L + 3, ink);
        // Phase advances 0.9 per tick, turning the lobes by phase/9 radians.
        drawStar(g, cx, cy, radius, impactAge * 0.9, ink);
    }

    /** Halftone dot ring: comic dot-shading shrinking outward just outside
     *  the star's silhouette, leaving the star area clear. */
    private static void drawHalftone(GuiGraphicsExtractor g, int cx, int cy,
            int inner, int w, int h, int ink) {
        // 11-pixel grid; odd rows shift by half a cell for a staggered dot pattern.
        final int cell = 11;
        int reach = (int) (inner * 2.3);
        for (int gy = -reach; gy <= reach; gy += cell) {
            int offset = (Math.floorMod(gy / cell, 2) == 0) ? 0 : cell / 2;
            for (int gx = -reach; gx <= reach; gx += cell) {
                double d = Math.hypot(gx + offset, gy);
                if (d < inner * 1.05 || d > reach) continue; // keep the star area clear
                // Dots shrink from 5 pixels at the star edge toward none at reach. With inner 50,
                // reach 115 and d 82.5: t = 0.5 and size = 3.
                double t = (d - inner) / (reach - inner);
                int sz = (int) Math.round(5.0 * (1.0 - t));
                if (sz < 1) continue;
                int x = cx + gx + offset, y = cy + gy;
                // Dots more than 8 pixels off screen are skipped.
                if (x < -8 || y < -8 || x > w + 8 || y > h + 8) continue;
                Gfx.fill(g, x, y, x + sz, y + sz, ink);
            }
        }
    }

    /** Radial motion lines thinning out away from the center, starting
     *  outside a clear core ring (drawn over the grid, under the star). */
    private static void drawSpeedLines(GuiGraphicsExtractor g, int cx, int cy,
            int inner, int w, int h, long seed, int ink) {
        Random r = new Random(seed);
        // The distance to the farthest screen corner plus 20, so the longest lines run past the
        // edge.
        double maxLen = Math.hypot(Math.max(cx, w - cx), Math.max(cy, h - cy)) + 20.0;
        int lines = 26;
        for (int i = 0; i < lines; i++) {
            double ang = r.nextDouble() * Math.PI * 2.0;
            double start = inner * (1.05 + r.nextDouble() * 0.5);
            double len = maxLen * (0.35 + 0.65 * r.nextDouble());
            final double step = 5.0;
            double ca = Math.cos(ang), sa = Math.sin(ang);
            // Each line is marched in 5-pixel steps with squares shrinking from 5 pixels to 1.
            for (double t = start; t < start + len; t += step) {
                double prog = (t - start) / len;
                int sz = Math.max(1, (int) Math.round(step * (1.0 - prog)));
                int x = (int) (cx + ca * t) - sz / 2;
                int y = (int) (cy + sa * t) - sz / 2;
                if (x < -8 || y < -8 || x > w + 8 || y > h + 8) continue;
                Gfx.fill(g, x, y, x + sz, y + sz, ink);
            }
        }
    }

    /** Block-rasterized impact star in ink: lobed silhouette drawn as
     *  scanline runs (per spoke |sin|^p radius field, rotated by phase). */
    static void drawStar(GuiGraphicsExtractor g, int cx, int cy, int radius, double phase, int ink) {
        // Block size is at least 3 pixels and only grows for radii beyond 440.
        int step = Math.max(3, radius / 110); // block pixel size inside the star
        for (int dy = -radius; dy <= radius; dy += step) {
            int runStart = Integer.MIN_VALUE;
            // dx runs one step past radius, where in stays false, so a run still open at the right
            // edge gets closed.
            for (int dx = -radius; dx <= radius + step; dx += step) {
                boolean in = false;
                if (dx <= radius) {
                    double d = Math.sqrt((double) dx * dx + (double) dy * dy);
                    double ang = Math.atan2(dy, dx);
                    // |sin(9 ang)| gives 18 points around the circle; the exponent sharpens them.
                    // The limit ranges from 0.42 to 1 times radius.
                    double lobe = Math.pow(Math.abs(Math.sin(9.0 * ang + phase)), 2.4);
                    double limit = radius * (0.42 + 0.58 * lobe);
                    in = d <= limit;
                }
                if (in && runStart == Integer.MIN_VALUE) runStart = dx;
                if (!in && runStart != Integer.MIN_VALUE) {
                    // Each run is filled as one rectangle one block tall.
                    Gfx.fill(g, cx + runStart, cy + dy, cx + dx, cy + dy + step, ink);
                    runStart = Integer.MIN_VALUE;
                }
            }
        }
    }

    private static void renderFlash(GuiGraphicsExtractor g, int w, int h, float pt) {
        if (flashAge < 0) return;
        float age = flashAge + pt;
        float a;
        // Full strength during the hold, then an eased fade (1 - t^2)^2; t 0.5 gives 0.5625, which
        // is then scaled by flashStrength.
        if (age <= flashHold) a = 1.0f;
        else {
            float t = Mth.clamp((age - flashHold) / flashFade, 0.0f, 1.0f);
            float k = 1.0f - t * t;
            a = k * k;
        }
        a = Mth.clamp(a * flashStrength, 0.0f, 1.0f);
        int alpha = (int) (a * 255.0f);
        if (alpha > 4) Gfx.fill(g, 0, 0, w, h, (alpha << 24) | 0xFFFFFF);
    }

}
