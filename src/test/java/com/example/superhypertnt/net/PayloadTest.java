/*
 * Checks the network payloads. SyncPayload packs its flags, player and mob counts and type id into
 * one int, capping the counts and falling back on an unknown type. Every CODEC must decode exactly
 * what it encoded. The FxPayload and HyperPayload factories must fill the fields their kind uses.
 */
package com.example.superhypertnt.net;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

class PayloadTest {
    @Test
    void syncPacksFlagsCountsAndTypeIntoOneInt() {
        SyncPayload p = SyncPayload.of(1, true, 5, 100, 0, 0, 0, 0, 0);
        // The accessors below read each part back out of this single int.
        assertEquals(34373679, p.packed());
        assertTrue(p.active());
        assertTrue(p.frozen());
        assertTrue(p.isSuper());
        assertEquals(5, p.players());
        assertEquals(100, p.mobs());

        SyncPayload crowded = SyncPayload.of(2, false, 5000, 10000, 0, 0, 0, 0, 0);
        // The counts clamp to 1023 and 4095, the largest values that fit in 10 and 12 bits.
        assertEquals(1023, crowded.players());
        assertEquals(4095, crowded.mobs());
        assertEquals(2, crowded.typeId());
        assertFalse(crowded.isSuper());
        assertFalse(crowded.frozen());

        // An unknown type id, here 5, falls back to 1.
        assertEquals(1, SyncPayload.of(5, false, 0, 0, 0, 0, 0, 0, 0).typeId());
        assertFalse(SyncPayload.inactive().active());
    }

    private static <T> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        codec.encode(out, payload);
        // Decoding from a fresh buffer built from the written bytes shows the codec needs nothing
        // but those bytes.
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(out.toByteArray());
        assertEquals(payload, codec.decode(in));
        // Leftover bytes would mean a field was written but never read.
        assertEquals(0, in.readableBytes(), "read exactly what was written");
    }

    @Test
    void everyPayloadComesBackAsItWasSent() {
        roundTrip(FxPayload.CODEC, FxPayload.shake(1.5F, 3, 200));
        // Negative, fractional and large values check that signs and fractions survive the
        // encoding.
        roundTrip(FogPayload.CODEC, new FogPayload(1.5, -60.5, -3000.25, -1, 480, 30));
        roundTrip(ImpactPayload.CODEC, new ImpactPayload(0.5, 64.5, -0.5, 0.25F, 40));
        roundTrip(BlastPayload.CODEC, new BlastPayload(10.5, 70.5, -20.5, 2.5F, 1250, 5.0F, 200, 120));
        roundTrip(SyncPayload.CODEC, SyncPayload.of(2, true, 3, 4, -100, -64, 250, 1800, 40));
        roundTrip(HyperPayload.CODEC, HyperPayload.state(0.5, 1.5, 2.5, 80, true));
    }

    @Test
    void factoriesFillTheSlotsTheirKindUses() {
        // The factories set the fields their kind does not use to 0, and clear sets all three to
        // 0.
        assertEquals(List.of(new FxPayload(FxPayload.BLACKOUT, 0, 40, 0), new FxPayload(FxPayload.CLEAR, 0, 0, 0),
                        new FxPayload(FxPayload.FLASH, 1.0F, 25, 90)),
                List.of(FxPayload.blackout(40), FxPayload.clear(), FxPayload.flash(1.0F, 25, 90)));
        assertEquals(new HyperPayload(HyperPayload.END, 1, 2, 3, 0, 0), HyperPayload.end(1, 2, 3));
        // The frozen flag is stored as 1 for true.
        assertEquals(1, HyperPayload.state(1, 2, 3, 9, true).frozen());
    }
}
