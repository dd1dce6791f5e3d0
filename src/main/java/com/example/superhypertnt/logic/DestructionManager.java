package com.example.superhypertnt.logic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** Terrain destruction spread over several ticks. The standard crater walks a precomputed
 *  sphere offset table in fixed slices per tick, clearing blocks inside the irregular edge
 *  and scorching a thin fringe just outside it. The hyper crater carves whole columns in
 *  radial bands, one band per batch.
 *
 *  Block sets use flags 18 (UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE): clients are told about
 *  the change, but neighbour shape updates are skipped. */
public final class DestructionManager {
    private static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    private DestructionManager() {}

    private interface Task { boolean step(); }

    /**
     * Plain static list with no locking, so start, tick and clear must all run on the server
     * thread. A step that calls start would make the fail-fast iterator in tick throw.
     */
    private static final List<Task> JOBS = new ArrayList<>();

    public static void start(ServerLevel level, BlockPos center, int radius) {
        // Only table entries within about 1.39 × radius are ever touched (factor at most 1.22 ×
        // the 1.14 scorch band). The table passed here must reach that far or the outline is
        // clipped.
        JOBS.add(new Job(level, center, SphereOffsets.get(TntConfig.CRATER_MAX_RADIUS),
                radius, level.getRandom().nextLong()));
    }

    /** Hyper variant: columns are carved in radial bands sized so each batch removes a
     *  roughly equal share of blocks, so the crater grows outward over ~totalTicks. */
    public static void startHyper(ServerLevel level, BlockPos center, int radius,
                                  int totalTicks, int interval) {
        JOBS.add(new HyperJob(level, center, radius, totalTicks, interval, level.getRandom().nextLong()));
    }

    /**
     * Every active job advances once per call, and a job is dropped as soon as its step reports
     * done.
     */
    public static void tick() {
        Iterator<Task> it = JOBS.iterator();
        while (it.hasNext()) {
            if (it.next().step()) it.remove();
        }
    }

    public static void clear() {
        JOBS.clear();
    }

    private static final class Job implements Task {
        private final ServerLevel level;
        private final BlockPos center;
        private final long[] offsets;
        private final double nominal;
        private final int seed;
        /** Per-crater irregularity: phases of the directional lobes. */
        private final double phase1, phase2, phase3;
        private int index;
        private int ticks;

        Job(ServerLevel level, BlockPos center, long[] offsets, int nominalRadius, long seed) {
            this.level = level;
            this.center = center;
            this.offsets = offsets;
            this.nominal = nominalRadius;
            // Folds the 64-bit seed into 32 bits for the position hash, while Random below still
            // gets the full seed.
            this.seed = (int) (seed ^ (seed >>> 32));
            Random r = new Random(seed);
            this.phase1 = r.nextDouble() * Math.PI * 2.0;
            this.phase2 = r.nextDouble() * Math.PI * 2.0;
            this.phase3 = r.nextDouble() * Math.PI * 2.0;
        }

        /** Stable position hash in [0,1) — the same block always gets the same value for
         *  this crater. */
        private double hash(int x, int y, int z) {
            int h = x * 73856093 ^ y * 19349663 ^ z * 83492791 ^ seed;
            h ^= h >>> 13;
            h *= 0x5bd1e995;
            h ^= h >>> 15;
            // Only the low 16 bits are used, so results are multiples of 1/65536 and never reach
            // 1.0.
            return (h & 0xFFFF) / 65536.0;
        }

        @Override
        public boolean step() {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            BlockState air = Blocks.AIR.defaultBlockState();
            // Fixed slice of the offset table per tick.
            int end = Math.min(offsets.length, index + TntConfig.BLOCKS_PER_TICK);
            while (index < end) {
                long k = offsets[index];
                int dx = SphereOffsets.dx(k);
                int dy = SphereOffsets.dy(k);
                int dz = SphereOffsets.dz(k);
                // Below the center the vertical distance is stretched, so the floor is a
                // shallower bowl than the dome above.
                double dyBowl = dy < 0 ? dy / TntConfig.CRATER_DEPTH_FACTOR : dy;
                double dist = Math.sqrt((double) dx * dx + dz * dz + dyBowl * dyBowl);
                // A few directional lobes scale the whole crater (carve + scorch) so the
                // outline is irregular rather than a perfect sphere.
                double len = Math.sqrt((double) dx * dx + (double) dy * dy + (double) dz * dz);
                double factor = 1.0;
                if (len > 0) {
                    double ux = dx / len;
                    double uy = dy / len;
                    double uz = dz / len;
                    // Lobe terms total at most ±0.18, and the hash adds ±0.04, so factor stays
                    // within 0.78–1.22.
                    factor += 0.08 * Math.sin(2.3 * ux + 1.7 * uz + phase1)
                            + 0.06 * Math.sin(3.1 * uz - 2.2 * ux + 1.3 * uy + phase2)
                            + 0.04 * Math.sin(5.0 * ux + 4.1 * uy - 3.7 * uz + phase3);
                }
                // Jagged, stable edge: per-block hash of the absolute position.
                pos.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                factor += (hash(pos.getX(), pos.getY(), pos.getZ()) - 0.5) * 0.08;

                double edge = nominal * factor;
                // Carve up to edge, scorch from edge to 1.14 × edge. At radius 30 and factor 1
                // that is a 30-block carve and a fringe out to 34.2.
                if (dist > edge * (1.0 + TntConfig.CRATER_BURN_BAND)) {
                    index++;
                    continue;
                }
                // Entries in unloaded chunks or outside build height are passed over for good and
                // never retried.
                if (level.isOutsideBuildHeight(pos.getY()) || !level.hasChunkAt(pos)) {
                    index++;
                    continue;
                }
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) {
                    index++;
                    continue;
                }
                if (dist <= edge) {
                    // A negative destroy speed marks unbreakable blocks such as bedrock.
                    if (state.getDestroySpeed(level, pos) < 0) { // unbreakable stays
                        index++;
                        continue;
                    }
                    level.setBlock(pos, air, FLAGS); // direct clear, no drops
                } else {
                    scorch(pos, state);
                }
                index++;
            }
            // Explosion sound every third tick while the crater is being cut.
            if (ticks++ % 3 == 0) {
                Sfx.play(level, center.getX() + 0.5, center.getY() + 0.5, center.getZ() + 0.5,
                        "entity.generic.explode", 30f, 0.30f + level.getRandom().nextFloat() * 0.20f);
            }
            // An empty table finishes on the first step, but that step still plays one sound.
            return index >= offsets.length;
        }

        /** Blast fringe: patchy charring just outside the crater edge. Dirt-like blocks turn
         *  to coarse dirt, some stone turns to blackstone, everything else stays. */
        private void scorch(BlockPos pos, BlockState state) {
            // Per-block gate: about a quarter of the fringe is left untouched.
            double h = hash(pos.getX() * 3 + 1, pos.getY() * 5 + 2, pos.getZ() * 7 + 3);
            // The coordinates are scaled so this gate is independent of the edge hash of the same
            // block.
            if (h > 0.75) return;
            // Dirt-like blocks always char once past the gate. Stone needs h < 0.30, so about 30%
            // of fringe stone changes.
            if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT)
                    || state.is(Blocks.PODZOL) || state.is(Blocks.MYCELIUM)
                    || state.is(Blocks.ROOTED_DIRT)) {
                level.setBlock(pos, Blocks.COARSE_DIRT.defaultBlockState(), FLAGS);
            } else if (h < 0.30 && (state.is(Blocks.STONE) || state.is(Blocks.ANDESITE)
                    || state.is(Blocks.GRANITE) || state.is(Blocks.DIORITE))) {
                // Only part of the passing stone blackens, giving scattered burn marks.
                level.setBlock(pos, Blocks.BLACKSTONE.defaultBlockState(), FLAGS);
            }
        }
    }

    /** Column-based crater that grows outward across batches. Each column is cleared from a
     *  parabolic bowl floor up to the dome surface or the terrain, whichever is lower. */
    private static final class HyperJob implements Task {
        private final ServerLevel level;
        private final int cx, cy, cz;
        private final double radius;   // nominal rim radius
        private final double depth;    // bowl depth at the center
        private final double reach;    // graze slightly past the nominal rim
        private final int interval;
        private final int batches;
        private final int seed;
        private final double[] bounds;
        private final double phase1, phase2, phase3;

        /**
         * Shared by column and scorch, which is fine only because neither calls the other while
         * using it.
         */
        private final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        private final BlockState air = Blocks.AIR.defaultBlockState();
        private int batch;
        private int ticks;

        HyperJob(ServerLevel level, BlockPos center, int radius, int totalTicks, int interval, long seed) {
            this.level = level;
            this.cx = center.getX();
            this.cy = center.getY();
            this.cz = center.getZ();
            this.radius = radius;
            // Radius 200 gives a 50-block bowl depth.
            this.depth = radius * TntConfig.HYPER_CRATER_DEPTH_FACTOR;
            this.reach = radius * 1.4;
            // Clamped to avoid a modulo by zero. With 120 ticks and interval 2 there are 60
            // batches, and there is always at least one.
            this.interval = Math.max(1, interval);
            this.batches = Math.max(1, totalTicks / this.interval);
            this.seed = (int) (seed ^ (seed >>> 32));
            Random r = new Random(seed);
            this.phase1 = r.nextDouble() * Math.PI * 2.0;
            this.phase2 = r.nextDouble() * Math.PI * 2.0;
            this.phase3 = r.nextDouble() * Math.PI * 2.0;

            // Estimated blocks per ring: bowl depth plus a shell inside the rim, a thin
            // fringe outside; accumulated outward into a cumulative distribution.
            int n = (int) Math.ceil(reach);
            double[] cum = new double[n + 1];
            for (int i = 0; i < n; i++) {
                double rho = i + 0.5;
                double rn = rho / radius;
                double blocks = rn < 1.0
                        ? depth * (1.0 - rn * rn) + 6.0 // bowl + shell
                        : 1.5;                          // graze fringe
                // Ring weight is circumference × estimated column height. For example, the
                // innermost ring gets 2π·0.5·(50·~1 + 6) ≈ 176.
                cum[i + 1] = cum[i] + 2 * Math.PI * rho * blocks;
            }
            // Cut the cumulative distribution into per-batch radius bands.
            this.bounds = new double[batches + 1];
            int i = 0;
            // Targets rise with k, so i only moves outward. The crossing ring is interpolated into
            // a fractional radius, and bounds[0] stays 0.
            for (int k = 1; k < batches; k++) {
                double target = cum[n] * k / batches;
                while (i < n - 1 && cum[i + 1] < target) i++;
                double span = cum[i + 1] - cum[i];
                bounds[k] = i + (span > 0 ? Math.min(1.0, (target - cum[i]) / span) : 0.0);
            }
            // The outer bound lies past reach so the last band covers every column that column()
            // could accept.
            bounds[batches] = reach + 2;
        }

        @Override
        public boolean step() {
            // Batch 0 runs on the first call, then one batch every interval ticks, finishing after
            // about batches × interval ticks.
            if (ticks++ % interval != 0) return false;
            // The center column is carved on its own alongside the first band.
            if (batch == 0) column(0, 0);
            Annulus.forEach(bounds[batch], bounds[batch + 1], this::column);
            if ((batch % 4) == 0) {
                Sfx.play(level, cx + 0.5, cy + 0.5, cz + 0.5, "entity.generic.explode",
                        60f, 0.25f + level.getRandom().nextFloat() * 0.15f);
            }
            batch++;
            return batch >= batches;
        }

        /** Position hash in [0,1) — stable per column so the edge doesn't shimmer. */
        private double hash(int x, int y, int z) {
            int h = x * 73856093 ^ y * 19349663 ^ z * 83492791 ^ seed;
            h ^= h >>> 13;
            h *= 0x5bd1e995;
            h ^= h >>> 15;
            return (h & 0xFFFF) / 65536.0;
        }

        /** Carve one column: everything between the bowl floor and the lower of the dome
         *  surface and the terrain surface. */
        private void column(int ox, int oz) {
            int x = cx + ox;
            int z = cz + oz;
            // Columns in unloaded chunks are skipped for good, with no retry.
            if (!level.hasChunk(x >> 4, z >> 4)) return;
            double rho = Math.sqrt((double) ox * ox + (double) oz * oz);
            if (rho > reach) return;
            // At the center an arbitrary direction (1,0) gives the lobe terms a defined value.
            double ux = rho > 0 ? ox / rho : 1.0;
            double uz = rho > 0 ? oz / rho : 0.0;
            // Factor stays within 0.79–1.21, so edge × 1.14 is at most about 1.38 × radius. The
            // test below, not reach, sets the real outer limit.
            double factor = 1.0
                    + 0.08 * Math.sin(2.3 * ux + 1.7 * uz + phase1)
                    + 0.06 * Math.sin(3.1 * uz - 2.2 * ux + phase2)
                    + 0.04 * Math.sin(5.0 * ux - 3.7 * uz + phase3)
                    + (hash(x, 0, z) - 0.5) * 0.06;
            double edge = radius * factor;
            double rn = rho / edge;
            if (rn > 1.0 + TntConfig.CRATER_BURN_BAND) return; // past the graze cap
            // The WORLD_SURFACE height is the first free y, so minus 1 is the topmost block.
            int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            if (rn > 1.0) { scorch(x, surface, z); return; } // graze fringe
            // Parabolic bowl floor with gentle waves and per-column jitter, never above the
            // center height; the top is clipped to the dome and the terrain surface.
            double floor = cy - depth * (1 - rn * rn)
                    + depth * 0.05 * (Math.sin(0.13 * ox + phase1) + Math.sin(0.11 * oz + phase2))
                    + (hash(x, 1, z) - 0.5) * 3.0;
            int bottom = (int) Math.ceil(Math.min(floor, cy));
            // The dome height is cy + edge at the center and falls to cy at the edge. When top <
            // bottom the loop below does nothing.
            int top = (int) Math.min(surface, cy + Math.sqrt(Math.max(0, edge * edge - rho * rho)));
            for (int y = top; y >= bottom; y--) {
                if (level.isOutsideBuildHeight(y)) continue;
                pos.set(x, y, z);
                BlockState state = level.getBlockState(pos);
                if (state.isAir() || state.getDestroySpeed(level, pos) < 0) continue;
                level.setBlock(pos, air, FLAGS);
            }
        }

        /** Grazed surface: char grass/dirt in a sparse patchy field (per-column hash) so
         *  the rim reads as ground burn, never as a geometry border. */
        private void scorch(int x, int y, int z) {
            // Only the single top block of a grazed column can change.
            if (level.isOutsideBuildHeight(y)) return;
            double h = hash(x * 3 + 1, y * 5 + 2, z * 7 + 3);
            if (h > 0.75) return;
            pos.set(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT)
                    || state.is(Blocks.PODZOL) || state.is(Blocks.MYCELIUM)
                    || state.is(Blocks.ROOTED_DIRT)) {
                level.setBlock(pos, Blocks.COARSE_DIRT.defaultBlockState(), FLAGS);
            } else if (h < 0.30 && (state.is(Blocks.STONE) || state.is(Blocks.ANDESITE)
                    || state.is(Blocks.GRANITE) || state.is(Blocks.DIORITE))) {
                level.setBlock(pos, Blocks.BLACKSTONE.defaultBlockState(), FLAGS);
            }
        }
    }
}
