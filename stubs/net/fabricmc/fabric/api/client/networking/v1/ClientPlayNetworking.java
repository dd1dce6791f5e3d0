// Stand-in for Fabric API's ClientPlayNetworking: decodes a payload that reached the client with
// its registered codec and hands it to the receiver of its type.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * receive() is this class's own delivery path and is not in Fabric's API; the handler Context
 * gives only client(), while Fabric's also gives player() and responseSender().
 */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<Identifier, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), (PlayPayloadHandler<CustomPacketPayload>) handler) == null;
    }

    public static void receive(ClientboundCustomPayloadPacket packet, Minecraft client) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(packet.data());
        CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().codec(packet.type()).decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + packet.type() + " was larger than its codec read");
        PlayPayloadHandler<CustomPacketPayload> handler = RECEIVERS.get(packet.type());
        if (handler != null) handler.receive(payload, () -> client);
    }

    public interface Context {
        Minecraft client();
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }
}
