// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload with its registered codec and
// sends the bytes down the player's connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Encodes the payload at once into a byte array on the calling thread, while the game encodes
 * packets later in its network pipeline.
 */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " was never registered");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        player.connection.send(new ClientboundCustomPayloadPacket(id, buf.toByteArray()));
    }
}
