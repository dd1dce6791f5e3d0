/*
 * Checks ChunkLoadingManager's forced-chunk bookkeeping against a real ServerLevel by reading the
 * level's forced-chunk set after each call. A TNT owner holds a disc of chunks that moves with it,
 * and a shockwave owner holds a band near its front. Owners are keyed by UUID, so releasing one
 * leaves alone the chunks another still needs. The manager is called statically, so its owners
 * outlive a test unless they are cleared.
 */
package com.example.superhypertnt.logic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class ChunkLoadingManagerTest {
    private final ServerLevel level = new MinecraftServer(64, Blocks.STONE).overworld();
    /**
     * The assertions read this set after every manager call, so they expect it to reflect later
     * forcing and unforcing rather than hold a snapshot.
     */
    private final Set<Long> forced = level.getForcedChunks();

    @AfterEach
    void clear() {
        // Resetting after each test keeps one test's owners, and their chunk counts, from carrying
        // into the next test.
        ChunkLoadingManager.clear();
    }

    @Test
    void aTntHoldsACircleThatFollowsIt() {
        UUID tnt = UUID.randomUUID();
        // Block x -1 floors to chunk -1 and z 5 to chunk 0. A radius-6 disc has 113 chunks with
        // dx²+dz² ≤ 36 (13+2·11+2·11+2·11+2·9+2·7+2·1), so its west edge is chunk -1-6 = -7.
        ChunkLoadingManager.keepTntLoaded(level, tnt, new BlockPos(-1, 0, 5), 6);
        assertEquals(113, forced.size());
        assertTrue(forced.contains(ChunkPos.asLong(-7, 0)), "block -1 is in chunk -1");
        // Block 20 lies in chunk 1, so the disc shifts two chunks east. The size stays 113, chunk
        // 1+6 = 7 joins and chunk -7 drops, so a move replaces the old disc instead of adding to
        // it.
        ChunkLoadingManager.keepTntLoaded(level, tnt, new BlockPos(20, 0, 5), 6);
        assertEquals(113, forced.size());
        assertTrue(forced.contains(ChunkPos.asLong(7, 0)));
        assertFalse(forced.contains(ChunkPos.asLong(-7, 0)));
        ChunkLoadingManager.releaseTnt(level, tnt);
        assertTrue(forced.isEmpty());
    }

    @Test
    void overlappingOwnersNeverFreeEachOthersChunks() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        ChunkLoadingManager.keepTntLoaded(level, a, new BlockPos(0, 0, 0), 2);
        // Block 32 is in chunk 2. The two radius-2 discs of 13 chunks each share five chunks,
        // among them (1,0), which must stay forced while either owner holds it.
        ChunkLoadingManager.keepTntLoaded(level, b, new BlockPos(32, 0, 0), 2);
        assertTrue(forced.contains(ChunkPos.asLong(1, 0)));
        ChunkLoadingManager.releaseTnt(level, a);
        assertTrue(forced.contains(ChunkPos.asLong(1, 0)), "still held by b");
        assertFalse(forced.contains(ChunkPos.asLong(-1, 0)));
        // A second release of the same owner must do nothing: only b's 13 chunks remain, so no
        // shared chunk is given up twice.
        ChunkLoadingManager.releaseTnt(level, a);
        assertEquals(13, forced.size());
    }

    @Test
    void aWaveHoldsTheRingAroundItsFront() {
        UUID wave = UUID.randomUUID();
        // Chunk 6 begins at block 96, near the 100–101 front. Chunk 9 begins at block 144, more
        // than 24 blocks beyond either value, and the centre chunk lies well inside.
        ChunkLoadingManager.updateWave(level, wave, new Vec3(0.5, 0, 0.5), 100.0, 101.0);
        assertFalse(forced.contains(ChunkPos.asLong(0, 0)), "inside the ring");
        assertTrue(forced.contains(ChunkPos.asLong(6, 0)), "at the front");
        assertFalse(forced.contains(ChunkPos.asLong(9, 0)), "past front + 24");
        ChunkLoadingManager.releaseWave(level, wave);
        assertTrue(forced.isEmpty());
    }

    @Test
    void clearUnforcesEverything() {
        ChunkLoadingManager.keepTntLoaded(level, UUID.randomUUID(), new BlockPos(0, 0, 0), 3);
        ChunkLoadingManager.updateWave(level, UUID.randomUUID(), new Vec3(0, 0, 0), 0.0, 10.0);
        ChunkLoadingManager.clear();
        assertTrue(forced.isEmpty());
        // Radius 0 forces only the TNT's own chunk, and a size of exactly 1 shows that clear also
        // dropped the earlier owners' claims on chunk 0.
        ChunkLoadingManager.keepTntLoaded(level, UUID.randomUUID(), new BlockPos(0, 0, 0), 0);
        assertEquals(1, forced.size(), "counts start again from nothing");
    }
}
