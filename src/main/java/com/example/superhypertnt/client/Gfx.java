/*
 * Forwards the mod's HUD drawing to GuiGraphicsExtractor as one-line pass-throughs that change no
 * argument. These cover rectangle fills, text, the pose matrix stack (push, pop, translate,
 * uniform scale) and the partial tick.
 */
package com.example.superhypertnt.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Thin drawing calls onto GuiGraphicsExtractor, its pose stack and DeltaTracker. */
final class Gfx {

    private Gfx() {}

    static void fill(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int argb) {
        g.fill(x1, y1, x2, y2, argb);
    }

    static void text(GuiGraphicsExtractor g, Font font, Component text, int x, int y, int argb, boolean shadow) {
        g.text(font, text, x, y, argb, shadow);
    }

    /**
     * Each push needs a matching pop. A translate or scale made between them applies to every draw
     * until that pop.
     */
    static void push(GuiGraphicsExtractor g) {
        g.pose().pushMatrix();
    }

    static void pop(GuiGraphicsExtractor g) {
        g.pose().popMatrix();
    }

    static void translate(GuiGraphicsExtractor g, float x, float y) {
        g.pose().translate(x, y);
    }

    static void scale(GuiGraphicsExtractor g, float s) {
        g.pose().scale(s, s);
    }

    static float partialTick(DeltaTracker delta) {
        return delta.getGameTimeDeltaPartialTick(false);
    }
}
