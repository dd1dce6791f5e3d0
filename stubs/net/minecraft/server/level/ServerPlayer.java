// Stand-in for Minecraft's ServerPlayer: a player on the server, and what the host sends it (chat,
// sounds, motion, payloads) through its connection.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        connection.send(new ClientboundSoundPacket(sound, getX(), getY(), getZ(), volume, pitch));
    }

    /**
     * Only Fabric's UseEntityCallback runs here, with a null hit result, while Minecraft then lets
     * the entity and held item handle the click.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return UseEntityCallback.EVENT.invoker().interact(this, level(), hand, entity, null);
    }
}
