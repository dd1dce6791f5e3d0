// Stand-in for Minecraft's GuiGraphicsExtractor: draws fills (blended by alpha) and text through
// its pose onto a BufferedImage. Text in a font with no definition file draws as boxes.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Text uses a 10-point AWT monospaced bold font, scaled only by the pose's m00, rather than the
 * game's font. fill draws the axis-aligned box around the two transformed corners, so a rotated
 * pose gives no rotated quad as it would in the game.
 */
public class GuiGraphicsExtractor {
    private static final java.awt.Font TEXT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 10);

    private final BufferedImage image;
    private final Graphics2D canvas;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.canvas = image.createGraphics();
    }

    public Matrix3x2fStack pose() { return pose; }

    public BufferedImage image() { return image; }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        int minX = Math.round(Math.min(a.x, b.x)), minY = Math.round(Math.min(a.y, b.y));
        int maxX = Math.round(Math.max(a.x, b.x)), maxY = Math.round(Math.max(a.y, b.y));
        canvas.setColor(new Color(argb, true));
        canvas.fillRect(minX, minY, maxX - minX, maxY - minY);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        if (shadow) draw(font, text, x + 1, y + 1, (argb & 0xFF000000) | (argb & 0xFCFCFC) >> 2);
        draw(font, text, x, y, argb);
    }

    private void draw(Font font, Component text, int x, int y, int argb) {
        String s = text.getString();
        Identifier id = text.font();
        if (id != null && getClass().getClassLoader()
                .getResource("assets/" + id.getNamespace() + "/font/" + id.getPath() + ".json") == null) {
            for (int i = 0; i < s.length(); i++) fill(x + 6 * i, y, x + 6 * i + 5, y + 8, argb);
            return;
        }
        Vector2f at = pose.transformPosition(x, y + 8, new Vector2f());
        canvas.setFont(TEXT_FONT.deriveFont(10.0F * pose.m00()));
        canvas.setColor(new Color(argb, true));
        canvas.drawString(s, at.x, at.y);
    }
}
