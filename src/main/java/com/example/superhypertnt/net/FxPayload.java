package com.example.superhypertnt.net;

import com.example.superhypertnt.SuperHyperTnt;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** A one-shot screen effect for a player. One codec, a `kind` selecting the effect. */
public record FxPayload(int kind, float strength, int a, int b) implements CustomPacketPayload {

    /**
     * The meaning of a and b depends on kind. Slots a kind does not use are sent as 0.
     */
    public static final int BLACKOUT = 0;   // a = duration (ticks)
    public static final int TEXT = 1;       // a = duration (ticks)
    public static final int SHAKE = 2;      // strength; a = rise; b = fall (ticks) — camera shake
    public static final int FLASH = 3;      // strength; a = hold; b = fade (ticks)
    /**
     * Carries no data: strength, a and b are all 0.
     */
    public static final int CLEAR = 4;      // drop every active effect at once

    public static final Identifier ID = SuperHyperTnt.id("fx");
    public static final CustomPacketPayload.Type<FxPayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    /**
     * One codec for every kind. All four fields are always written, even the unused zero ones.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FxPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, FxPayload::kind,
            ByteBufCodecs.FLOAT, FxPayload::strength,
            ByteBufCodecs.VAR_INT, FxPayload::a,
            ByteBufCodecs.VAR_INT, FxPayload::b,
            FxPayload::new);

    /**
     * Factories fill unused slots with zero, so a 40-tick BLACKOUT goes out as (0, 0.0, 40, 0).
     */
    public static FxPayload blackout(int ticks) { return new FxPayload(BLACKOUT, 0, ticks, 0); }
    public static FxPayload text(int ticks) { return new FxPayload(TEXT, 0, ticks, 0); }
    public static FxPayload flash(float strength, int hold, int fade) { return new FxPayload(FLASH, strength, hold, fade); }
    public static FxPayload clear() { return new FxPayload(CLEAR, 0, 0, 0); }
    public static FxPayload shake(float strength, int rise, int fall) { return new FxPayload(SHAKE, strength, rise, fall); }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
