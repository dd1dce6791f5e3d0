// Stand-in for Minecraft's Level: a flat world given by block layers from y -64 upward, with the
// changed blocks stored sparsely, a column heightmap, a build height of 384 and a square world
// border. A chunk counts as loaded inside the border when it is forced or within the view distance
// of a player. A client level shares all of this with the server level it shows.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * Block reads check the sparse map of changed blocks before the layers, and setBlock keeps a
 * per-column top height that getHeight returns.
 */
public abstract class Level {
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;
    private static final int VIEW_DISTANCE = 8;

    private final BlockState[] layers;
    private final int baseHeight;
    private final int border;
    private final Map<Long, BlockState> blocks;
    private final Map<Long, Integer> heights;
    private final Set<Long> forced;
    protected final List<ServerPlayer> players;
    private final Map<ParticleOptions, Integer> particles = new HashMap<>();
    private final RandomSource random = RandomSource.create(0L);
    protected long gameTime;

    protected Level(int border, Block... layers) {
        this.border = border;
        this.layers = new BlockState[layers.length];
        int top = 0;
        for (int i = 0; i < layers.length; i++) {
            this.layers[i] = layers[i].defaultBlockState();
            if (!this.layers[i].isAir()) top = i + 1;
        }
        this.baseHeight = MIN_Y + top;
        this.blocks = new HashMap<>();
        this.heights = new HashMap<>();
        this.forced = new HashSet<>();
        this.players = new ArrayList<>();
    }

    protected Level(Level shown) {
        this.layers = shown.layers;
        this.baseHeight = shown.baseHeight;
        this.border = shown.border;
        this.blocks = shown.blocks;
        this.heights = shown.heights;
        this.forced = shown.forced;
        this.players = shown.players;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    private BlockState getBlockState(int x, int y, int z) {
        if (isOutsideBuildHeight(y)) return Blocks.AIR.defaultBlockState();
        BlockState changed = blocks.get(key(x, y, z));
        if (changed != null) return changed;
        return y - MIN_Y < layers.length ? layers[y - MIN_Y] : Blocks.AIR.defaultBlockState();
    }

    public BlockState getBlockState(BlockPos pos) {
        return getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * The flags are ignored and no neighbour or client updates follow, unlike Minecraft, where the
     * flags choose those updates.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        if (isOutsideBuildHeight(y)) return false;
        blocks.put(key(x, y, z), state);
        long column = ChunkPos.asLong(x, z);
        int height = getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        if (!state.isAir() && y >= height) {
            heights.put(column, y + 1);
        } else if (state.isAir() && y == height - 1) {
            while (y > MIN_Y && getBlockState(x, y - 1, z).isAir()) y--;
            heights.put(column, y);
        }
        return true;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < MIN_Y || y >= MIN_Y + HEIGHT;
    }

    /**
     * The heightmap type is ignored, so every type gets the same height, unlike Minecraft, which
     * keeps one map per type.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return heights.getOrDefault(ChunkPos.asLong(x, z), baseHeight);
    }

    /**
     * Loaded state is worked out from the border, forced chunks and player distance rather than
     * from a chunk source; cx * 16 + 8 is the chunk's centre, so a chunk counts only while that
     * centre lies inside the border.
     */
    public boolean hasChunk(int cx, int cz) {
        if (Math.abs(cx * 16 + 8) > border || Math.abs(cz * 16 + 8) > border) return false;
        if (forced.contains(ChunkPos.asLong(cx, cz))) return true;
        for (ServerPlayer p : players) {
            int px = (int) Math.floor(p.getX()) >> 4, pz = (int) Math.floor(p.getZ()) >> 4;
            if (Math.abs(px - cx) <= VIEW_DISTANCE && Math.abs(pz - cz) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    public boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean setChunkForced(int cx, int cz, boolean force) {
        return force ? forced.add(ChunkPos.asLong(cx, cz)) : forced.remove(ChunkPos.asLong(cx, cz));
    }

    public Set<Long> getForcedChunks() { return forced; }

    public RandomSource getRandom() { return random; }

    public long getGameTime() { return gameTime; }

    public boolean addFreshEntity(Entity entity) { return false; }

    public void addParticle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {}

    protected void countParticles(ParticleOptions type, int count) {
        particles.merge(type, count, Integer::sum);
    }

    public int getParticleCount(ParticleOptions type) { return particles.getOrDefault(type, 0); }
}
