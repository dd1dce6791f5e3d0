// Stand-in for Minecraft's client: the one player's view of the server. tick() delivers the payloads
// sent to that player since the last tick, then fires END_CLIENT_TICK; renderHud() draws the HUD
// elements in order onto an image of the GUI-scaled window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.awt.image.BufferedImage;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * connect(), disconnect() and renderHud() are this class's own. In tick(), payloads are read
 * straight from the server player's list of sent packets, with no network between. connect() sets
 * delivered to that list's current size, so packets sent before connecting are never delivered.
 * The window is fixed at 640 by 360.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final Font font = new Font();
    private final Window window = new Window(640, 360);
    private int delivered;

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }

    public void connect(ServerPlayer serverPlayer) {
        level = new ClientLevel((ServerLevel) serverPlayer.level());
        player = new LocalPlayer(level, serverPlayer);
        delivered = serverPlayer.connection.sent().size();
    }

    public void disconnect() {
        level = null;
        player = null;
    }

    public void tick() {
        if (player != null) {
            player.follow();
            List<Packet> sent = player.source().connection.sent();
            while (delivered < sent.size()) {
                if (sent.get(delivered++) instanceof ClientboundCustomPayloadPacket payload) {
                    ClientPlayNetworking.receive(payload, this);
                }
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public BufferedImage renderHud(DeltaTracker delta) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        for (HudElement element : HudElementRegistry.elements().values()) element.render(graphics, delta);
        return graphics.image();
    }
}
