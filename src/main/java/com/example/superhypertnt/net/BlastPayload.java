/*
 * Describes one blast detonation for clients: where it happened, how the shockwave expands (speed,
 * radius, scale) and how big and long-lived the crater is. The record is the payload, CODEC turns
 * it into bytes and back, and type() hands out TYPE so the networking layer can match an incoming
 * payload to this codec.
 */
package com.example.superhypertnt.net;

import com.example.superhypertnt.SuperHyperTnt;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** One blast detonation, sent to clients.
 *  `craterRadius`/`craterTicks` describe the crater, `speed`/`radius`/`scale` the
 *  shockwave. */
public record BlastPayload(
        double x, double y, double z,
        float speed, int radius, float scale,
        int craterRadius, int craterTicks) implements CustomPacketPayload {

    public static final Identifier ID = SuperHyperTnt.id("blast");
    public static final CustomPacketPayload.Type<BlastPayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    /**
     * Fields are written and read in this order, then passed positionally to BlastPayload::new, so
     * this list must follow the record's component order; positions go as eight-byte doubles, ints
     * as variable-length.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BlastPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, BlastPayload::x,
            ByteBufCodecs.DOUBLE, BlastPayload::y,
            ByteBufCodecs.DOUBLE, BlastPayload::z,
            ByteBufCodecs.FLOAT, BlastPayload::speed,
            ByteBufCodecs.VAR_INT, BlastPayload::radius,
            ByteBufCodecs.FLOAT, BlastPayload::scale,
            ByteBufCodecs.VAR_INT, BlastPayload::craterRadius,
            ByteBufCodecs.VAR_INT, BlastPayload::craterTicks,
            BlastPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
