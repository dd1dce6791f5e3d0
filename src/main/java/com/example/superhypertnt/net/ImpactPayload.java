/*
 * Sends one blast impact to clients: where it struck, how strong it is and how many ticks it
 * lasts. CODEC serialises the five fields in component order, and type() returns TYPE so the
 * payload reaches this codec.
 */
package com.example.superhypertnt.net;

import com.example.superhypertnt.SuperHyperTnt;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** One blast impact sent to clients: position, strength and duration in ticks. */
public record ImpactPayload(double x, double y, double z, float strength, int maxTicks)
        implements CustomPacketPayload {

    public static final Identifier ID = SuperHyperTnt.id("impact");
    public static final CustomPacketPayload.Type<ImpactPayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    /**
     * ImpactPayload::new takes the decoded values positionally, so this order must stay in step
     * with the record components; maxTicks travels as a variable-length int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ImpactPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, ImpactPayload::x,
            ByteBufCodecs.DOUBLE, ImpactPayload::y,
            ByteBufCodecs.DOUBLE, ImpactPayload::z,
            ByteBufCodecs.FLOAT, ImpactPayload::strength,
            ByteBufCodecs.VAR_INT, ImpactPayload::maxTicks,
            ImpactPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
