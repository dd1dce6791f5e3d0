/*
 * Reports the state of a hyper charge to clients, either a STATE update with position, fuse and a
 * frozen flag, or an END marker at a position. Callers build instances through state() and end(),
 * which fill kind and map the boolean to an int; CODEC writes kind first and type() returns TYPE
 * for routing.
 */
package com.example.superhypertnt.net;

import com.example.superhypertnt.SuperHyperTnt;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Hyper state: a STATE update with position, fuse and freeze flag (1 = frozen),
 *  or the END marker. */
public record HyperPayload(
        int kind,
        double x, double y, double z,
        int fuse,
        int frozen) implements CustomPacketPayload {

    /**
     * kind values; a receiver can read kind first to tell whether fuse and frozen carry meaning.
     */
    public static final int STATE = 0;
    public static final int END = 1;

    public static final Identifier ID = SuperHyperTnt.id("hyper");
    public static final CustomPacketPayload.Type<HyperPayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    /**
     * Decoding order must match the record components because HyperPayload::new receives the
     * values positionally.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HyperPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, HyperPayload::kind,
            ByteBufCodecs.DOUBLE, HyperPayload::x,
            ByteBufCodecs.DOUBLE, HyperPayload::y,
            ByteBufCodecs.DOUBLE, HyperPayload::z,
            ByteBufCodecs.VAR_INT, HyperPayload::fuse,
            ByteBufCodecs.VAR_INT, HyperPayload::frozen,
            HyperPayload::new);

    public static HyperPayload state(double x, double y, double z, int fuse, boolean frozen) {
        // The boolean is stored as 1 or 0 so it fits the VAR_INT field in one byte.
        return new HyperPayload(STATE, x, y, z, fuse, frozen ? 1 : 0);
    }

    public static HyperPayload end(double x, double y, double z) {
        // An END message keeps the position but zeroes fuse and frozen, which carry no meaning for
        // it.
        return new HyperPayload(END, x, y, z, 0, 0);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
