// Stand-in for Minecraft's DataComponentType: a kind of data an item stack carries; nothing is saved
// or synced here, so its codecs are taken and left.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    private DataComponentType() {}

    public static <T> Builder<T> builder() { return new Builder<>(); }

    public static class Builder<T> {
        public Builder<T> persistent(Codec<T> codec) { return this; }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { return this; }

        public DataComponentType<T> build() { return new DataComponentType<>(); }
    }
}
