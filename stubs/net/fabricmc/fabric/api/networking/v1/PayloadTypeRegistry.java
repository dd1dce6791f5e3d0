// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type a server may send.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Only the server-to-client play registry exists here, and register returns nothing, while
 * Fabric's returns the registered type and codec.
 */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>();

    private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return CLIENTBOUND_PLAY; }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
    }

    @SuppressWarnings("unchecked")
    public StreamCodec<? super B, CustomPacketPayload> codec(Identifier id) {
        return (StreamCodec<? super B, CustomPacketPayload>) codecs.get(id);
    }
}
