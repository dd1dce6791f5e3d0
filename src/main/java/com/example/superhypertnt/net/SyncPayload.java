/*
 * Sends the periodic status of the active blast: block position, fuse and frozen ticks, plus flags
 * and counts squeezed into one int. of() packs those flags and counts, inactive() sends all zeros,
 * and the accessor methods unpack the same bit layout, so of() and the accessors must change
 * together.
 */
package com.example.superhypertnt.net;

import com.example.superhypertnt.SuperHyperTnt;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Periodic state of the active blast, plus an inactive marker sent when none.
 *  Six ints. `packed` carries active (bit0), type == 1 (bit1), frozen (bit2),
 *  player count (bits3-12, max 1023), mob count (bits13-24, max 4095), and type id
 *  (bits25-26). */
public record SyncPayload(int packed, int bx, int by, int bz, int fuse, int frozenTicks)
        implements CustomPacketPayload {

    public static final Identifier ID = SuperHyperTnt.id("sync");
    public static final CustomPacketPayload.Type<SyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncPayload::packed,
            ByteBufCodecs.VAR_INT, SyncPayload::bx,
            ByteBufCodecs.VAR_INT, SyncPayload::by,
            ByteBufCodecs.VAR_INT, SyncPayload::bz,
            ByteBufCodecs.VAR_INT, SyncPayload::fuse,
            ByteBufCodecs.VAR_INT, SyncPayload::frozenTicks,
            SyncPayload::new);

    /** Sent when nothing is active. */
    public static SyncPayload inactive() {
        // With every bit clear, active() is false and each decoded count and flag reads zero.
        return new SyncPayload(0, 0, 0, 0, 0, 0);
    }

    public static SyncPayload of(int type, boolean frozen, int players, int mobs,
                                 int bx, int by, int bz, int fuse, int frozenTicks) {
        // Counts are clamped to their field widths before shifting, so they cannot spill into
        // neighbouring bits; type is masked to two bits. Example: type 1, frozen, 5 players, 20
        // mobs gives 1 | 2 | 4 | 40 | 163840 | 33554432 = 33718319.
        int packed = 1
                | (type == 1 ? 2 : 0)
                | (frozen ? 4 : 0)
                | (Math.min(players, 1023) << 3)
                | (Math.min(mobs, 4095) << 13)
                | ((type & 3) << 25);
        return new SyncPayload(packed, bx, by, bz, fuse, frozenTicks);
    }

    /**
     * Bit0 is set by every of() result and clear only in inactive().
     */
    public boolean active()     { return (packed & 1) != 0; }
    /**
     * Reads the two-bit type field rather than bit1, so it agrees with typeId().
     */
    public boolean isSuper()    { return typeId() == 1; }
    /**
     * Shifts bits 25 and 26 down and keeps two bits, giving 0 to 3.
     */
    public int     typeId()     { return (packed >> 25) & 3; }
    public boolean frozen()     { return (packed & 4) != 0; }
    /**
     * Masks ten bits (0x3FF), matching the 1023 clamp in of().
     */
    public int     players()    { return (packed >> 3) & 0x3FF; }
    /**
     * Masks twelve bits (0xFFF), matching the 4095 clamp in of().
     */
    public int     mobs()       { return (packed >> 13) & 0xFFF; }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
