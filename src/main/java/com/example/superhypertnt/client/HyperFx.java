package com.example.superhypertnt.client;

import com.example.superhypertnt.logic.TntConfig;
import com.example.superhypertnt.net.HyperPayload;

import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side build-up for a hyper TNT: a white veil, screen shake and, in the
 * final ticks, a black hole drawn over the target.
 */
final class HyperFx {

    private HyperFx() {}

    private static boolean active;
    private static double tx, ty, tz;
    private static int fuseAtRx;
    private static boolean frozen;
    private static long rxTick;
    private static long tick;

    /**
     * END means detonation. Any other kind arms the effect and replaces the target, the fuse
     * and the frozen flag.
     */
    static void handle(HyperPayload p) {
        if (p.kind() == HyperPayload.END) {
            // Detonation: flash only if the build-up was showing and the player is close.
            if (active) {
                Minecraft mc = Minecraft.getInstance();
                // The flash fires only within 400 blocks of the blast, measured from the player's
                // feet.
                if (mc.player != null && mc.player.position().distanceTo(new Vec3(p.x(), p.y(), p.z())) <= TntConfig.HYPER_IMPACT_RADIUS) {
                    ClientFx.flash(1f, 25, 90);
                }
            }
            // Cleared even when no flash fired, so a detonation always ends the build-up.
            active = false;
            return;
        }
        active = true;
        tx = p.x();
        ty = p.y();
        tz = p.z();
        fuseAtRx = p.fuse();
        frozen = p.frozen() != 0;
        // Stores the local tick of receipt, so fuse() can count down from fuseAtRx by the client
        // ticks elapsed since.
        rxTick = tick;
    }

    static void clear() {
        active = false;
    }

    static void tick() {
        tick++;
        // No update for 40 ticks: stop showing the effect.
        if (active && tick - rxTick > 40L) {
            active = false;
        }
    }

    /**
     * Remaining fuse in ticks, interpolated by the partial tick and never below 0. Example:
     * fuseAtRx 100, received 10 ticks ago, pt 0.5 gives 89.5. While frozen it stays at the
     * received value.
     */
    private static float fuse(float pt) {
        if (frozen) {
            return fuseAtRx;
        }
        return Math.max(0f, fuseAtRx - (tick - rxTick) - pt);
    }

    private static double distance(Minecraft mc, float pt) {
        return mc.player.getEyePosition(pt).distanceTo(new Vec3(tx, ty, tz));
    }

    /**
     * Screen-shake amplitude, zero beyond 600 fuse ticks or 350 blocks. Example: f 300 at distance
     * 0 gives build 0.5, prox 1, amp 2.2 * 0.25 = 0.55. At 350 blocks prox drops to 0.3.
     */
    static float shake(Minecraft mc) {
        if (!active || mc.player == null) {
            return 0f;
        }
        float f = fuse(0f);
        if (f > TntConfig.HYPER_SHAKE_START_FUSE) {
            return 0f;
        }
        double dist = distance(mc, 0f);
        if (dist > TntConfig.HYPER_SHAKE_RADIUS) {
            return 0f;
        }
        float build = 1f - f / TntConfig.HYPER_SHAKE_START_FUSE;
        float prox = (float) (0.3 + 0.7 * (1 - dist / TntConfig.HYPER_SHAKE_RADIUS));
        float amp = TntConfig.HYPER_SHAKE_MAX * build * build * prox;
        if (f <= TntConfig.HYPER_STROBE_FUSE) {
            amp *= 1.6F;
        }
        return amp;
    }

    static void render(GuiGraphicsExtractor g, Minecraft mc, int w, int h, DeltaTracker delta) {
        if (!active || mc.player == null) {
            return;
        }
        float pt = Gfx.partialTick(delta);
        float f = fuse(pt);
        double dist = distance(mc, pt);
        // Fades in between 300 and 270 blocks from the target.
        float prox = Mth.clamp((float) ((TntConfig.HYPER_WHITE_RADIUS - dist) / 30), 0f, 1f);
        if (prox <= 0f) {
            return;
        }

        // Whiteout veil: eased ramp over the last 1000 ticks of the fuse.
        if (f <= TntConfig.HYPER_WHITE_START_FUSE) {
            // t reaches 1 at f = 100, so the veil is at full strength (alpha = prox * 255) for the
            // last 100 ticks.
            float t = Mth.clamp((TntConfig.HYPER_WHITE_START_FUSE - f) / 900f, 0f, 1f);
            float veil = (0.55F * t + 0.45F * t * t) * prox;
            int alpha = (int) (Mth.clamp(veil, 0f, 1f) * 255);
            // Skips a fill that would be almost invisible.
            if (alpha > 3) {
                Gfx.fill(g, 0, 0, w, h, (alpha << 24) | 0x00FFFFFF);
            }
        }
        if (f > TntConfig.HYPER_FINAL_FUSE) {
            return;
        }
        if (f <= TntConfig.HYPER_STROBE_FUSE) {
            // Last few ticks: alternate black and white frames.
            int bar = (int) Math.ceil(f);
            if (bar % 2 == 1) {
                Gfx.fill(g, 0, 0, w, h, 0xFF000000);
            } else {
                Gfx.fill(g, 0, 0, w, h, 0xFFFFFFFF);
                // Seeded by tick and bar, so the stripes stay fixed across the frames of one tick
                // instead of flickering every frame.
                Random r = new Random(tick * 977L + bar);
                for (int i = 0; i < 14; i++) {
                    int y = r.nextInt(h);
                    Gfx.fill(g, 0, y, w, y + 2 + r.nextInt(6), 0xFF000000);
                }
            }
            return;
        }

        // Opaque white once prox reaches 2/3, which is within 280 blocks.
        Gfx.fill(g, 0, 0, w, h, (int) (Mth.clamp(prox * 1.5F, 0f, 1f) * 255) << 24 | 0xFFFFFF);

        // Black hole at the target's screen position.
        LocalPlayer p = mc.player;
        double[] s = ClientFx.project(mc, p.getEyePosition(pt), new Vec3(tx, ty, tz), pt, w, h);
        // With no screen position, only the white overlay is drawn.
        if (s == null) {
            return;
        }
        // Depth is clamped to at least 1, so the scale stays finite when the target is very close.
        double depth = Math.max(1, s[2]);
        double fovRad = Math.toRadians(mc.options.fov().get());
        // Example: h 480, depth 100, FOV 70 degrees gives 480 / (200 * 0.700) ≈ 3.4 px per block.
        double pxPerBlock = h / (2 * depth * Math.tan(fovRad / 2)); // vertical FOV
        int cx = (int) s[0];
        int cy = (int) s[1];
        double blocks = 1;
        boolean consuming = f <= TntConfig.HYPER_GROW_FUSE;
        if (consuming) {
            // Last 40 ticks: the hole grows cubically up to 141 blocks across.
            double k = Mth.clamp((TntConfig.HYPER_GROW_FUSE - f) / 35.0, 0, 1);
            blocks = 1 + 140 * k * k * k;
        }
        // At least 7 px, and capped at 2.2 times the larger screen side so the fills stay bounded.
        int radius = (int) Math.min(Math.max(7, pxPerBlock * 0.5 * blocks), Math.max(w, h) * 2.2);
        // The halo extends at least 6 px past the radius, or 25% further on large holes.
        int halo = Math.max(radius + 6, (int) (radius * 1.25));
        Gfx.fill(g, cx - halo, cy - halo, cx + halo, cy + halo, 0x30000000);
        Gfx.fill(g, cx - radius - 3, cy - radius - 3, cx + radius + 3, cy + radius + 3, 0x60000000);

        if (consuming) {
            ClientFx.drawStar(g, cx, cy, radius, tick * 0.9, 0xFF000000);
            // Black streaks radiating from the hole, reshuffled every two ticks.
            Random r = new Random((tick / 2) * 7919L);
            // 12 rays at first, one more per 4 blocks of size, capped at 40 (reached at 112
            // blocks).
            int rays = Math.min(40, 12 + (int) (blocks / 4));
            for (int i = 0; i < rays; i++) {
                double ang = r.nextDouble() * Math.PI * 2;
                double ca = Math.cos(ang);
                double sa = Math.sin(ang);
                double near = radius * 0.9;
                double len = radius * (0.3 + r.nextDouble() * 0.9) + 30;
                // Steps are at least 6 px, so a ray has at most about 40 segments.
                double step = Math.max(6, len / 40);
                for (double d = 0; d < len; d += step) {
                    int sz = Math.max(2, (int) Math.round(step * 0.8 * (1 - d / len)));
                    int x = (int) (cx + ca * (near + d));
                    int y = (int) (cy + sa * (near + d));
                    // Skips squares more than 20 px off screen.
                    if (x >= -20 && y >= -20 && x <= w + 20 && y <= h + 20) {
                        Gfx.fill(g, x, y, x + sz, y + sz, 0xFF000000);
                    }
                }
            }
            return;
        }

        // Before the collapse: a solid black square at the target.
        Gfx.fill(g, cx - radius, cy - radius, cx + radius, cy + radius, 0xFF000000);
    }
}
