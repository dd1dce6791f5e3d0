// Stand-in for Minecraft's ByteBufCodecs: the plain field codecs the mod composes.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<RegistryFriendlyByteBuf, Double> DOUBLE =
            codec(RegistryFriendlyByteBuf::readDouble, RegistryFriendlyByteBuf::writeDouble);
    public static final StreamCodec<RegistryFriendlyByteBuf, Float> FLOAT =
            codec(RegistryFriendlyByteBuf::readFloat, RegistryFriendlyByteBuf::writeFloat);
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT =
            codec(RegistryFriendlyByteBuf::readVarInt, RegistryFriendlyByteBuf::writeVarInt);
    /**
     * No length limit is checked here, unlike Minecraft's STRING_UTF8, which rejects strings over
     * 32767 characters.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 =
            codec(RegistryFriendlyByteBuf::readUtf, RegistryFriendlyByteBuf::writeUtf);

    private static <V> StreamCodec<RegistryFriendlyByteBuf, V> codec(
            java.util.function.Function<RegistryFriendlyByteBuf, V> reader,
            java.util.function.BiConsumer<RegistryFriendlyByteBuf, V> writer) {
        return new StreamCodec<>() {
            @Override
            public V decode(RegistryFriendlyByteBuf buf) { return reader.apply(buf); }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, V value) { writer.accept(buf, value); }
        };
    }
}
