/*
 * Carries the fog state around a blast centre: position, ticks elapsed out of a total, and the fog
 * radius. CODEC serialises the record, and type() returns TYPE so the payload is routed to this
 * codec.
 */
package com.example.superhypertnt.net;

import com.example.superhypertnt.SuperHyperTnt;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Fog state around a blast centre, sent to clients: ticks elapsed out of the
 *  total, and the radius. */
public record FogPayload(double x, double y, double z,
                         int elapsed, int total, int radius) implements CustomPacketPayload {

    public static final Identifier ID = SuperHyperTnt.id("fog");
    public static final CustomPacketPayload.Type<FogPayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    /**
     * Order here must match the record components, since FogPayload::new takes decoded values
     * positionally; the three ints are variable-length, so small counts cost one byte while a
     * negative value takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FogPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, FogPayload::x,
            ByteBufCodecs.DOUBLE, FogPayload::y,
            ByteBufCodecs.DOUBLE, FogPayload::z,
            ByteBufCodecs.VAR_INT, FogPayload::elapsed,
            ByteBufCodecs.VAR_INT, FogPayload::total,
            ByteBufCodecs.VAR_INT, FogPayload::radius,
            FogPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
