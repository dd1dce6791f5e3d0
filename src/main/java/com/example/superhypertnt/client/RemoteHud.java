/*
 * Keeps the latest SyncPayload and draws it as a right-hand HUD panel until an inactive packet
 * arrives or the player is gone. handle() stores the packet and stamps it with the local tick
 * count. tick() advances that count once per client tick. render() subtracts the stamp from the
 * count to run the fuse or frozen clock forward between packets. All state is static and shared by
 * these three methods. render() only reads it.
 */
package com.example.superhypertnt.client;

import com.example.superhypertnt.logic.TntConfig;
import com.example.superhypertnt.net.SyncPayload;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * HUD panel showing the state of a sync-linked TNT, drawn from the latest
 * SyncPayload and extrapolated locally between packets.
 */
final class RemoteHud {

    private RemoteHud() {}

    /** Only the latest packet matters: the HUD renders state, not history. */
    private static SyncPayload last;
    /**
     * Value of tick when the last packet of any kind arrived; render counts ticks since then.
     */
    private static long rxTick;
    /**
     * Local client tick counter, advanced only by tick() and never reset.
     */
    private static long tick;
    /**
     * Tick at which the panel last went from hidden to shown; the slide-in animation is measured
     * from here.
     */
    private static long shownSince;

    /**
     * The slide-in restarts only on the hidden-to-active transition, so a stream of active packets
     * keeps the panel still. An inactive packet clears the state and hides the panel, but still
     * moves rxTick.
     */
    static void handle(SyncPayload p) {
        if (p.active() && last == null) {
            shownSince = tick;
        }
        last = p.active() ? p : null;
        rxTick = tick;
    }

    /**
     * Dropping the packet when there is no player makes the next active packet count as a fresh
     * show, so the panel slides in again.
     */
    static void tick(Minecraft mc) {
        tick++;
        if (mc.player == null) {
            last = null;
        }
    }

    /**
     * Indexed by the type clamped to 0..2 (0 normal, 1 super, 2 hyper), matching the range, fuse
     * length and radius choices in render; TYPE_COLORS follows the same order.
     */
    private static final String[] TYPE_NAMES = {"NORMAL TNT", "SUPER TNT", "HYPER TNT"};
    private static final int[] TYPE_COLORS = {0xFFFFC857, 0xFFFF4D6D, 0xFFB98BFF};

    /**
     * Sets the panel width, the right-edge anchor and how far off-screen the slide-in starts.
     */
    private static final int PANEL_W = 252;

    /**
     * Alpha is clamped and rgb masked to 24 bits so neither can spill into the other; argb(300,
     * 0x55E6FF) gives 0xFF55E6FF.
     */
    private static int argb(int a, int rgb) {
        return (Mth.clamp(a, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    /** Corner L-brackets around a rectangle. */
    private static void bracket(GuiGraphicsExtractor g, int x, int y, int w, int h, int len, int color) {
        // Each corner gets a 1-pixel-thick horizontal arm and vertical arm of length len, offset
        // inward on the right and bottom so they stay inside the w-by-h box.
        Gfx.fill(g, x, y, x + len, y + 1, color);
        Gfx.fill(g, x, y, x + 1, y + len, color);
        Gfx.fill(g, x + w - len, y, x + w, y + 1, color);
        Gfx.fill(g, x + w - 1, y, x + w, y + len, color);
        Gfx.fill(g, x, y + h - 1, x + len, y + h, color);
        Gfx.fill(g, x, y + h - len, x + 1, y + h, color);
        Gfx.fill(g, x + w - len, y + h - 1, x + w, y + h, color);
        Gfx.fill(g, x + w - 1, y + h - len, x + w, y + h, color);
    }

    /** Text drawn under a scaled pose transform. */
    private static void scaledText(GuiGraphicsExtractor g, Font font, String text,
                                   float x, float y, float s, int color) {
        // Push and pop confine the translate and scale to this one string; the text is drawn at
        // the origin, so x and y stay in unscaled GUI units.
        Gfx.push(g);
        Gfx.translate(g, x, y);
        Gfx.scale(g, s);
        Gfx.text(g, font, Component.literal(text), 0, 0, color, true);
        Gfx.pop(g);
    }

    /**
     * Labels sit in a muted colour without shadow, and values start in a fixed column 58 pixels to
     * the right.
     */
    private static void row(GuiGraphicsExtractor g, Font font, int x, int y, String label, String value, int valueColor) {
        Gfx.text(g, font, Component.literal(label), x, y, 0xFF6F86A0, false);
        Gfx.text(g, font, Component.literal(value), x + 58, y, valueColor, true);
    }

    /**
     * Reads last once into a local so the whole frame uses the same packet.
     */
    static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        SyncPayload p = last;
        Minecraft mc = Minecraft.getInstance();
        if (p == null || mc.player == null) {
            return;
        }
        Font font = mc.font;
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        // Fractional tick used only for animation; the fuse arithmetic below uses whole ticks.
        float t = tick + Gfx.partialTick(delta);

        // --- live state -------------------------------------------------
        // The fuse counts down locally between packets; while frozen it stays at
        // the packet's value and the frozen time counts up instead.
        float pulse = 0.5F + 0.5F * Mth.sin(t * 0.25F);
        // Ticks since the last packet, e.g. 15 if it arrived 15 ticks ago.
        int since = (int) (tick - rxTick);
        boolean frozen = p.frozen();
        // With a packet fuse of 100 and since 15 this shows 85, never below 0.
        int fuse = frozen ? p.fuse() : Math.max(0, p.fuse() - since);
        int frozenTicks = frozen ? p.frozenTicks() + since : 0;
        double dist = mc.player.position().distanceTo(new Vec3(p.bx() + 0.5, p.by(), p.bz() + 0.5));
        // Reach per TNT tier, shown in the "IN ...m" row label.
        int range = p.typeId() == 2 ? 200 : p.isSuper() ? 50 : 8;

        // Accent colour: cyan while frozen, otherwise shifting from red toward
        // amber as the fuse runs down.
        int type = Mth.clamp(p.typeId(), 0, 2);
        // Full fuse length of the tier, used to turn the remaining fuse into a 0..1 fraction;
        // normal TNT uses 80 ticks.
        int total = type == 2 ? TntConfig.HYPER_FUSE_TICKS : type == 1 ? TntConfig.FUSE_TICKS : 80;
        float tt = Mth.clamp(fuse / (float) total, 0f, 1f);
        int cool = 0x55E6FF;
        // Red stays at 255 while green and blue move with tt; at tt 0.5 this is green 117 and blue
        // 40.
        int hot = (255 << 16)
                | ((int) Mth.lerp(tt, 176, 59) & 0xFF) << 8
                | (int) Mth.lerp(tt, 32, 48);

        // Colour without alpha; every use passes it through argb.
        int accent = frozen ? cool : hot;

        // --- layout ------------------------------------------------------
        // Right side, vertically centred, sliding in over 8 ticks.
        int panelH = 76 + 84 + 16;
        // in goes from 0 to 1 over 8 ticks, and ease is a cubic ease-out, so ease is 0.875 when in
        // is 0.5.
        float in = Mth.clamp((t - shownSince) / 8f, 0f, 1f);
        float ease = 1f - (1f - in) * (1f - in) * (1f - in);
        int baseX = Math.max(6, w - PANEL_W - 10);
        // At ease 0 the panel is shifted PANEL_W + 20 pixels right, past the window edge whenever
        // baseX is w - 262.
        int x = baseX + (int) ((1f - ease) * (PANEL_W + 20));
        // Centred vertically with a 4-pixel margin; when the window is shorter than the panel, it
        // is pinned 4 pixels from the top.
        int y = Math.max(4, Math.min((h - panelH) / 2, h - panelH - 4));

        // --- background: accented tint, scanlines, sweep beam ------------
        Gfx.fill(g, x, y, x + PANEL_W, y + panelH, 0xD005080F);
        // Header wash, divider line and left edge rail in the accent colour.
        Gfx.fill(g, x, y, x + PANEL_W, y + 14, argb(56, accent));
        Gfx.fill(g, x, y + 14, x + PANEL_W, y + 15, argb(176, accent));
        Gfx.fill(g, x, y, x + 3, y + panelH, argb(255, accent));
        Gfx.fill(g, x + 3, y, x + 5, y + panelH, argb(40, accent));
        // Faint scanlines every third row.
        for (int gy = y + 16; gy < y + panelH; gy += 3) {
            Gfx.fill(g, x + 5, gy, x + PANEL_W, gy + 1, 0x12FFFFFF);
        }
        // The beam moves 1.6 pixels per tick and wraps over the body height below the header.
        int sweep = y + 16 + (int) (t * 1.6F % (panelH - 16));
        Gfx.fill(g, x + 5, sweep, x + PANEL_W, sweep + 2, argb(38, accent));

        // Corner brackets around the panel.
        bracket(g, x - 3, y - 3, 258, panelH + 6, 9, argb(255, accent));

        // --- header --------------------------------------------------------
        int row = y + 4;
        // Alpha pulses between 110 and 255.
        Gfx.fill(g, x + 10, row, x + 10 + 5, row + 5, argb((int) (110 + 145 * pulse), accent));
        Gfx.text(g, font, Component.literal("SYNC LINK ESTABLISHED"), x + 20, row, argb(255, accent), false);
        String tag = frozen ? "[ FROZEN ]" : "[ ARMED ]";
        // The tag is measured so it can be right-aligned 6 pixels from the panel edge.
        int tagW = font.width(Component.literal(tag));
        Gfx.text(g, font, Component.literal(tag), x + PANEL_W - tagW - 6, row,
                frozen ? 0xFF8CF3FF : argb((int) (170 + 85 * pulse), accent), true);

        // --- the clock --------------------------------------------------------
        scaledText(g, font, TYPE_NAMES[type], x + 12, y + 21, 2f, TYPE_COLORS[type]);
        Gfx.text(g, font, Component.literal(frozen ? "T-MINUS  (PAUSED)" : "T-MINUS"),
                x + 12, y + 42, 0xFF6F86A0, false);
        // Ticks to seconds at 20 per second, zero-padded to five characters; 85 ticks shows 04.25.
        String time = String.format("%05.2f", fuse / 20.0);
        scaledText(g, font, time + " s", x + 12, y + 52, 2f, frozen ? 0xFF8CF3FF : 0xFFFFFFFF);

        // --- fuse meter ------------------------------------------------------
        int bx = x + 12;
        int by = y + 72;
        int bw = 228;
        int bh = 6;
        Gfx.fill(g, bx - 1, by - 1, bx + bw + 1, by + bh + 1, argb(144, accent));
        Gfx.fill(g, bx, by, bx + bw, by + bh, 0xFF0A0F18);
        // The bar length follows the fuse fraction; at tt 0.5 it fills 114 of 228 pixels.
        int fill = (int) (bw * tt);
        Gfx.fill(g, bx, by, bx + fill, by + bh, argb(255, accent));
        Gfx.fill(g, bx, by, bx + fill, by + 1, 0x60FFFFFF);
        // Nine dark dividers split the meter into tenths.
        for (int i = 1; i < 10; i++) {
            Gfx.fill(g, bx + bw * i / 10, by, bx + bw * i / 10 + 1, by + bh, 0xFF0A0F18);
        }

        // --- telemetry rows ----------------------------------------------------------
        int ry = y + 86;
        row(g, font, x + 12, ry, "POSITION", p.bx() + "  " + p.by() + "  " + p.bz(), 0xFFFFFFFF);
        row(g, font, x + 12, ry + 11, "DISTANCE", (int) dist + " blocks", 0xFFFFFFFF);
        row(g, font, x + 12, ry + 22, "FROZEN",
                frozen ? String.format("%.1f s", frozenTicks / 20.0) : "--",
                frozen ? 0xFF8CF3FF : 0xFF8A8A8A);
        // Player and mob counts reported in the packet.
        String inBlast = p.players() + (p.players() == 1 ? " player" : " players") + "  /  "
                + p.mobs() + (p.mobs() == 1 ? " mob" : " mobs");
        row(g, font, x + 12, ry + 33, "IN " + range + "m", inBlast,
                p.players() + p.mobs() > 0 ? 0xFFFF8A8A : 0xFF9CE59C);
        // Signed distance to the edge of the safe radius; negative means inside.
        double safeRadius = type == 2 ? TntConfig.HYPER_RADIUS
                : type == 1 ? TntConfig.SUPER_RADIUS : TntConfig.NORMAL_RADIUS;
        // dist 30 against radius 50 gives -20, shown as 20 blocks to safety in red; amber covers
        // only the first 20 blocks inside the radius.
        double safeDelta = dist - safeRadius;
        String safeText = safeDelta >= 0
                ? "SAFE +" + (int) safeDelta + " blocks"
                : (int) Math.ceil(-safeDelta) + " blocks to safety";
        int safeColor = safeDelta >= 0 ? 0xFF9CE59C : safeDelta > -20 ? 0xFFFFC857 : 0xFFFF7777;
        row(g, font, x + 12, ry + 44, "SAFE ZONE", safeText, safeColor);
        row(g, font, x + 12, ry + 55, "WAVE EDGE", (int) safeRadius + " blocks", 0xFFB7C8DD);

        // --- footer controls ----------------------------------------------------
        Gfx.fill(g, x + 12, y + panelH - 24, x + PANEL_W - 8, y + panelH - 23, argb(80, accent));
        // These hints only follow the frozen flag; the panel itself handles no input.
        Gfx.text(g, font, Component.literal("CLICK: " + (frozen ? "DETONATE" : "FREEZE")),
                x + 12, y + panelH - 20, 0xFF6F86A0, false);
        Gfx.text(g, font, Component.literal("SNEAK + CLICK: UNSYNC"),
                x + 12, y + panelH - 11, 0xFF6F86A0, false);
    }
}
