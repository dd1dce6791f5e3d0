package com.example.superhypertnt.logic;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One immutable set of blast tuning per bomb tier: radius, wavefront speed, damage and knockback
 * falloff, foliage stripping, terrain conversion and sand throwing.
 *
 * <p>NORMAL / SUPER are built through {@link #linear}, which derives the knockback at
 * {@link #midRadius} by interpolating between core and edge. HYPER is hand-tuned.
 */
public final class ShockwaveProfile {
    public final double radius;
    public final double speed;
    /** damage inside midRadius (lerped core→mid); outside, lerped mid→edge out to radius. */
    public final float dmgCore;
    public final double midRadius;
    public final float dmgMid;
    public final float dmgEdge;
    /** knockback at core / mid / edge (lerped within each band). */
    public final double upCore, awayCore;
    public final double upMid, awayMid;
    public final double upEdge, awayEdge;
    /** true → also strips the bigger foliage and converts terrain. */
    public final boolean heavy;
    /** true → HYPER's graduated terrain rule instead of the heavy-tier conversion. */
    public final boolean hyper;
    public final double foliageRadius;
    public final double sandRadius;
    public final float sandChance;
    /** Per-tick cap on thrown sand. */
    public final int sandPerTick;
    /** How many blocks below the surface the terrain pass reaches. */
    public final int terrainDepth;
    /** Per-tick budget of surface columns processed. */
    public final int maxColumnsPerTick;

    private ShockwaveProfile(double radius, double speed,
                             float dmgCore, double midRadius, float dmgMid, float dmgEdge,
                             double upCore, double awayCore, double upMid, double awayMid,
                             double upEdge, double awayEdge,
                             boolean heavy, boolean hyper,
                             double foliageRadius, double sandRadius, float sandChance,
                             int sandPerTick, int terrainDepth, int maxColumnsPerTick) {
        this.radius = radius;
        this.speed = speed;
        this.dmgCore = dmgCore;
        this.midRadius = midRadius;
        this.dmgMid = dmgMid;
        this.dmgEdge = dmgEdge;
        this.upCore = upCore;
        this.awayCore = awayCore;
        this.upMid = upMid;
        this.awayMid = awayMid;
        this.upEdge = upEdge;
        this.awayEdge = awayEdge;
        this.heavy = heavy;
        this.hyper = hyper;
        this.foliageRadius = foliageRadius;
        this.sandRadius = sandRadius;
        this.sandChance = sandChance;
        this.sandPerTick = sandPerTick;
        this.terrainDepth = terrainDepth;
        this.maxColumnsPerTick = maxColumnsPerTick;
    }

    /**
     * Build a tier whose knockback falls off linearly from core to edge: the values at
     * {@code midRadius} are interpolated here instead of being passed in. Foliage radius equals the
     * blast radius and the column budget is unlimited. Used by NORMAL and SUPER.
     */
    private static ShockwaveProfile linear(double radius, double speed,
                                           float dmgCore, double midRadius,
                                           float dmgMid, float dmgEdge,
                                           double upCore, double awayCore,
                                           double upEdge, double awayEdge,
                                           boolean heavy, double sandRadius, float sandChance,
                                           int sandPerTick, int terrainDepth) {
        // The mid knockback sits where midRadius falls along the whole radius, so core→mid→edge is
        // one straight line. NORMAL: k = 10/25 = 0.4, upMid = 4 + (1 − 4)·0.4 = 2.8, awayMid = 5 +
        // (2 − 5)·0.4 = 3.8. SUPER: k = 80/150 ≈ 0.533, upMid ≈ 14.33, awayMid ≈ 17.73.
        double k = midRadius / radius;
        // Foliage reaches the full blast radius, and Integer.MAX_VALUE as the column budget leaves
        // these tiers effectively uncapped per tick.
        return new ShockwaveProfile(radius, speed, dmgCore, midRadius, dmgMid, dmgEdge,
                upCore, awayCore, TntConfig.lerp(upCore, upEdge, k), TntConfig.lerp(awayCore, awayEdge, k),
                upEdge, awayEdge, heavy, false,
                radius, sandRadius, sandChance, sandPerTick, terrainDepth, Integer.MAX_VALUE);
    }

    /** Reaches out to 25 blocks. */
    public static final ShockwaveProfile NORMAL = linear(
            TntConfig.NORMAL_RADIUS, TntConfig.NORMAL_SPEED, TntConfig.NORMAL_DMG_CORE,
            TntConfig.NORMAL_MID_RADIUS, TntConfig.NORMAL_DMG_MID, TntConfig.NORMAL_DMG_EDGE,
            TntConfig.NORMAL_UP_CORE, TntConfig.NORMAL_AWAY_CORE,
            TntConfig.NORMAL_UP_EDGE, TntConfig.NORMAL_AWAY_EDGE,
            false, 0.0, 0.0F,
            0, 14);

    /** Reaches out to 150 blocks. */
    public static final ShockwaveProfile SUPER = linear(
            TntConfig.SUPER_RADIUS, TntConfig.SUPER_SPEED, TntConfig.SUPER_DMG_CORE,
            TntConfig.SUPER_MID_RADIUS, TntConfig.SUPER_DMG_MID, TntConfig.SUPER_DMG_EDGE,
            TntConfig.SUPER_UP_CORE, TntConfig.SUPER_AWAY_CORE,
            TntConfig.SUPER_UP_EDGE, TntConfig.SUPER_AWAY_EDGE,
            true, TntConfig.SAND_THROW_RADIUS, TntConfig.SAND_THROW_CHANCE, TntConfig.SAND_THROW_PER_TICK, 14);

    /** Hand-tuned. */
    public static final ShockwaveProfile HYPER = new ShockwaveProfile(
            TntConfig.HYPER_RADIUS, TntConfig.HYPER_SPEED,
            TntConfig.HYPER_DMG_CORE, TntConfig.HYPER_MID_RADIUS, TntConfig.HYPER_DMG_MID, TntConfig.HYPER_DMG_EDGE,
            TntConfig.HYPER_UP_CORE, TntConfig.HYPER_AWAY_CORE,
            TntConfig.HYPER_UP_MID, TntConfig.HYPER_AWAY_MID,
            TntConfig.HYPER_UP_EDGE, TntConfig.HYPER_AWAY_EDGE,
            true, true,
            TntConfig.HYPER_FOLIAGE_RADIUS, TntConfig.HYPER_SAND_RADIUS, TntConfig.HYPER_SAND_CHANCE,
            TntConfig.HYPER_SAND_PER_TICK, TntConfig.HYPER_TERRAIN_DEPTH, TntConfig.HYPER_SURFACE_COLUMNS_PER_TICK);

    /** Heavy tiers other than HYPER use the terrain sphere. */
    public boolean usesTerrainSphere() {
        // HYPER is heavy as well, so it has to be excluded explicitly; it uses hyperTerrain
        // instead.
        return heavy && !hyper;
    }

    /**
     * Damage at {@code dist} blocks from the heart: lerped {@link #dmgCore}→{@link #dmgMid} out to
     * {@link #midRadius}, then {@link #dmgMid}→{@link #dmgEdge} out to {@link #radius}, and 0 beyond.
     */
    public float damage(double dist) {
        // The cutoff is strict, so exactly at radius the edge damage still applies (NORMAL deals
        // 1.0 at 25). Every band needs 0 < midRadius < radius, or a fraction below divides by
        // zero.
        if (dist > radius) return 0.0F;
        // NORMAL at 5 blocks gives lerp(15, 5, 0.5) = 10; past mid, at 17.5 it gives (17.5 −
        // 10)/15 = 0.5, so 3. HYPER at 300 gives lerp(2500, 60, 0.5) = 1280.
        if (dist <= midRadius) return TntConfig.lerp(dmgCore, dmgMid, dist / midRadius);
        return TntConfig.lerp(dmgMid, dmgEdge, (dist - midRadius) / (radius - midRadius));
    }

    /** Up-knockback at {@code dist}: core→mid→edge via the same two-band lerp {@link #damage} uses. */
    public double up(double dist) {
        // There is no cutoff at radius here: lerp clamps the fraction to 1, so any dist past
        // radius still returns upEdge, and callers must skip far targets themselves.
        return dist <= midRadius ? TntConfig.lerp(upCore, upMid, dist / midRadius)
                                 : TntConfig.lerp(upMid, upEdge, (dist - midRadius) / (radius - midRadius));
    }

    /** Outward-knockback at {@code dist} — same band shape as {@link #up}. */
    public double away(double dist) {
        // Like up, this keeps returning awayEdge past radius.
        return dist <= midRadius ? TntConfig.lerp(awayCore, awayMid, dist / midRadius)
                                 : TntConfig.lerp(awayMid, awayEdge, (dist - midRadius) / (radius - midRadius));
    }

    /** Should the scan strip this block as foliage? Flowers/small plants always; the bigger growth
     * (leaves, ferns, dead bush, cactus, moss, vines) only for a heavy tier. */
    public boolean breaksFoliage(BlockState s) {
        // This first group is stripped by every tier, NORMAL included; heavy only widens the set.
        if (s.is(BlockTags.SMALL_FLOWERS) || s.is(Blocks.SUNFLOWER) || s.is(Blocks.LILAC)
                || s.is(Blocks.ROSE_BUSH) || s.is(Blocks.PEONY)
                || s.is(Blocks.SHORT_GRASS) || s.is(Blocks.TALL_GRASS)) return true;
        // isMossOrVine comes last, so the registry-name lookup runs only when every tag and block
        // check has failed.
        return heavy && (s.is(BlockTags.LEAVES) || s.is(Blocks.FERN) || s.is(Blocks.LARGE_FERN)
                || s.is(Blocks.DEAD_BUSH) || s.is(Blocks.CACTUS) || isMossOrVine(s));
    }

    /** Moss/vine, matched by registry name (excluding "mossy" blocks); the result is cached per block. */
    private static final Map<Block, Boolean> MOSS_VINE_CACHE = new IdentityHashMap<>();
    public static boolean isMossOrVine(BlockState s) {
        Block block = s.getBlock();
        // Keyed by Block identity, so all states of one block share a single entry and the name
        // test runs once per block type.
        Boolean cached = MOSS_VINE_CACHE.get(block);
        if (cached == null) {
            String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
            // "mossy" is excluded because it contains "moss", so mossy_cobblestone stays while
            // moss_block and moss_carpet match. Any path containing "vine" matches, whatever else
            // it contains.
            cached = (path.contains("moss") && !path.contains("mossy")) || path.contains("vine");
            MOSS_VINE_CACHE.put(block, cached);
        }
        return cached;
    }

    /**
     * The surface-terrain rule for blocks inside a tier's sphere. {@link #HYPER} returns its
     * graduated {@link #hyperTerrain} result; a heavy tier converts grass; anything else is
     * untouched (null).
     */
    public BlockState surfaceTerrain(BlockState s, double dist) {
        // HYPER is also heavy, so this check must come first; otherwise HYPER grass would fall
        // through to convertTerrain.
        if (hyper) return hyperTerrain(s, dist);
        // Non-heavy tiers never change terrain here, and only grass blocks are handed on to
        // convertTerrain.
        if (heavy && s.is(Blocks.GRASS_BLOCK)) return convertTerrain(s, dist);
        return null;
    }

    /** Any grass-like surface block — grass, podzol or mycelium. */
    private static boolean isGrassLike(BlockState s) {
        return s.is(Blocks.GRASS_BLOCK) || s.is(Blocks.PODZOL) || s.is(Blocks.MYCELIUM);
    }

    /**
     * HYPER's terrain rule by distance: up to 500, grass-like and dirt-type blocks → AIR, stone →
     * cobblestone, deepslate → cobbled deepslate; up to 850, grass-like → AIR and dirt/coarse dirt →
     * rooted dirt; beyond, grass-like → dirt. Null means leave the block as it is.
     */
    public static BlockState hyperTerrain(BlockState s, double dist) {
        // Bands are inclusive and checked outward, so exactly 500 counts as the inner band and
        // exactly 850 as the rooted band. HYPER_CRUMBLE_RADIUS must stay below HYPER_ROOTED_RADIUS
        // or the rooted band is never reached.
        if (dist <= TntConfig.HYPER_CRUMBLE_RADIUS) {
            if (isGrassLike(s) || s.is(Blocks.DIRT) || s.is(Blocks.COARSE_DIRT) || s.is(Blocks.ROOTED_DIRT)
                    || s.is(Blocks.DIRT_PATH) || s.is(Blocks.FARMLAND)) return Blocks.AIR.defaultBlockState();
            // Every other block in this band, cobblestone included, is left as it is.
            return s.is(Blocks.STONE) ? Blocks.COBBLESTONE.defaultBlockState()
                    : s.is(Blocks.DEEPSLATE) ? Blocks.COBBLED_DEEPSLATE.defaultBlockState() : null;
        }
        if (dist <= TntConfig.HYPER_ROOTED_RADIUS) {
            if (isGrassLike(s)) return Blocks.AIR.defaultBlockState();
            if (s.is(Blocks.DIRT) || s.is(Blocks.COARSE_DIRT)) return Blocks.ROOTED_DIRT.defaultBlockState();
            return null;
        }
        // From 850 out only grass-like blocks change and dirt is kept; this rule has no outer
        // limit of its own.
        if (isGrassLike(s)) return Blocks.DIRT.defaultBlockState();
        return null;
    }

    /**
     * Heavy-tier surface conversion: moss/vines vanish (leaving their fluid, if any), grass erodes to
     * dirt (coarse dirt near the heart), and near the heart dirt, stone and deepslate turn into their
     * rougher variants. Null means leave the block as it is.
     */
    public static BlockState convertTerrain(BlockState s, double dist) {
        // Checked first, so moss and vines go at any distance. A waterlogged one is replaced by
        // its fluid's block instead of air.
        if (isMossOrVine(s)) return s.getFluidState().isEmpty()
                ? Blocks.AIR.defaultBlockState()
                : s.getFluidState().createLegacyBlock();
        // Bands here use strict <, unlike hyperTerrain: grass at exactly 50 becomes plain dirt.
        if (s.is(Blocks.GRASS_BLOCK)) return (dist < TntConfig.COARSE_DIRT_RADIUS
                ? Blocks.COARSE_DIRT : Blocks.DIRT).defaultBlockState();
        if (dist < TntConfig.COARSE_DIRT_RADIUS && s.is(Blocks.DIRT))
            return Blocks.COARSE_DIRT.defaultBlockState();
        // The bands nest, 50 > 35 > 30: from 35 to 50 only grass and dirt change, from 30 to 35
        // stone also turns to cobblestone, and deepslate only inside 30.
        if (dist < TntConfig.COBBLESTONE_RADIUS && s.is(Blocks.STONE))
            return Blocks.COBBLESTONE.defaultBlockState();
        if (dist < TntConfig.COBBLED_DEEPSLATE_RADIUS && s.is(Blocks.DEEPSLATE))
            return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        return null;
    }
}
