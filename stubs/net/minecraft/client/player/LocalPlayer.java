// Stand-in for Minecraft's LocalPlayer: the client's player, standing where its server player stands
// and alive while it is; its view starts as the server player's and then turns on its own.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer source;

    public LocalPlayer(ClientLevel level, ServerPlayer source) {
        super(level);
        this.source = source;
        setYRot(source.getYRot());
        setXRot(source.getXRot());
        follow();
    }

    public void follow() {
        setPos(source.getX(), source.getY(), source.getZ());
    }

    public ServerPlayer source() { return source; }

    @Override
    public boolean isAlive() { return source.isAlive(); }
}
