package com.example.superhypertnt.logic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Reference-counted chunk force-loading for primed TNT and blast waves.
 *
 * Each owner (a TNT entity or a wave) records the chunks it holds. A chunk
 * is forced when its first owner reserves it and unforced when its last
 * owner releases it, so overlapping owners cannot free one another's chunks.
 */
public final class ChunkLoadingManager {
    private ChunkLoadingManager() {}

    /**
     * The level is part of both keys, so the same id or chunk coordinates in two levels are
     * counted separately.
     */
    private record Owner(ServerLevel level, String id) {}
    private record Chunk(ServerLevel level, int x, int z) {}

    /** Who holds which chunks (the release source of truth). */
    private static final Map<Owner, Set<Long>> OWNED = new HashMap<>();
    /** Reference count per held chunk — released only at zero. */
    private static final Map<Chunk, Integer> REFERENCES = new HashMap<>();

    /** Force-loads a circle of chunks of the given radius around the TNT. */
    public static void keepTntLoaded(ServerLevel level, UUID entityId, BlockPos pos,
                                     int radiusChunks) {
        String ownerId = "tnt:" + entityId;
        // An arithmetic shift floors toward negative infinity, so block -1 maps to chunk -1.
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        Set<Long> wanted = new HashSet<>();
        for (int x = cx - radiusChunks; x <= cx + radiusChunks; x++) {
            for (int z = cz - radiusChunks; z <= cz + radiusChunks; z++) {
                int dx = x - cx, dz = z - cz;
                // A Euclidean circle of chunks; radius 6 gives 113 chunks.
                if (dx * dx + dz * dz <= radiusChunks * radiusChunks) wanted.add(pack(x, z));
            }
        }
        // Diff-based: calling this every tick only touches chunks that entered or left the circle.
        update(new Owner(level, ownerId), wanted);
    }

    /**
     * Force-loads the chunks overlapping the ring between the previous and
     * current wave radius, padded by 24 blocks on each side.
     */
    public static void updateWave(ServerLevel level, UUID waveId, Vec3 center,
                                  double previousRadius, double radius) {
        String ownerId = "wave:" + waveId;
        double inner = Math.max(0.0, previousRadius - 24.0);
        double outer = radius + 24.0;
        int midX = (int) Math.floor(center.x) >> 4;
        int midZ = (int) Math.floor(center.z) >> 4;
        // Search half-width in chunks; radius 100 gives outer 124 and ceil(148/16) + 1 = 11.
        int cells = (int) Math.ceil((outer + 24.0) / 16.0) + 1;

        Set<Long> wanted = new HashSet<>();
        for (int cx = midX - cells; cx <= midX + cells; cx++) {
            for (int cz = midZ - cells; cz <= midZ + cells; cz++) {
                double minX = cx * 16.0, maxX = minX + 16, minZ = cz * 16.0, maxZ = minZ + 16;
                // Distance from the centre to the chunk's box along x; 0 when the centre lies
                // within the box's x span.
                double nearX = Math.max(minX - center.x,
                        Math.max(0.0, center.x - maxX));
                double nearZ = Math.max(minZ - center.z,
                        Math.max(0.0, center.z - maxZ));
                double nearest = Math.sqrt(nearX * nearX + nearZ * nearZ);
                double farX = Math.max(Math.abs(minX - center.x),
                        Math.abs(maxX - center.x));
                double farZ = Math.max(Math.abs(minZ - center.z),
                        Math.abs(maxZ - center.z));
                double farthest = Math.sqrt(farX * farX + farZ * farZ);
                // Kept when the box overlaps the ring: its farthest corner reaches inner and its
                // nearest point is within outer.
                if (farthest >= inner && nearest <= outer) wanted.add(pack(cx, cz));
            }
        }
        update(new Owner(level, ownerId), wanted);
    }

    public static void releaseTnt(ServerLevel level, UUID entityId) {
        release(new Owner(level, "tnt:" + entityId));
    }

    public static void releaseWave(ServerLevel level, UUID waveId) {
        release(new Owner(level, "wave:" + waveId));
    }

    /** Unforces every chunk held by this class and forgets all owners. */
    public static void clear() {
        for (Map.Entry<Chunk, Integer> entry : REFERENCES.entrySet()) {
            Chunk c = entry.getKey();
            // The chunk is unforced regardless of its count, since every owner is dropped below.
            c.level().setChunkForced(c.x(), c.z(), false);
        }
        REFERENCES.clear();
        OWNED.clear();
    }

    // ── Refcounted reservation core ───────────────────────────────────────

    private static void update(Owner owner, Set<Long> wanted) {
        // An unknown owner holds nothing, so releasing it is a no-op.
        Set<Long> held = OWNED.getOrDefault(owner, Set.of());
        for (long packed : held) {
            if (!wanted.contains(packed)) decrement(owner.level(), packed);
        }
        for (long packed : wanted) {
            if (!held.contains(packed)) increment(owner.level(), packed);
        }
        // Removing the owner on an empty set means release leaves no entry behind.
        if (wanted.isEmpty()) OWNED.remove(owner);
        else OWNED.put(owner, wanted);
    }

    private static void release(Owner owner) {
        update(owner, Set.of());
    }

    private static void increment(ServerLevel level, long packed) {
        // Inverse of pack: x is in the high 32 bits, z in the low 32.
        int x = (int) (packed >> 32);
        int z = (int) packed;
        Chunk chunk = new Chunk(level, x, z);
        int count = REFERENCES.getOrDefault(chunk, 0);
        REFERENCES.put(chunk, count + 1);
        if (count == 0) level.setChunkForced(x, z, true);
    }

    private static void decrement(ServerLevel level, long packed) {
        int x = (int) (packed >> 32);
        int z = (int) packed;
        Chunk chunk = new Chunk(level, x, z);
        int count = REFERENCES.getOrDefault(chunk, 0);
        // A count of 0, meaning the chunk is untracked, also unforces it.
        if (count <= 1) {
            REFERENCES.remove(chunk);
            level.setChunkForced(x, z, false);
        } else {
            REFERENCES.put(chunk, count - 1);
        }
    }

    private static long pack(int x, int z) {
        // Masking keeps a negative z from sign-extending over x: pack(1, -1) =
        // 0x00000001_FFFFFFFF.
        return ((long) x << 32) | (z & 0xFFFF_FFFFL);
    }
}
