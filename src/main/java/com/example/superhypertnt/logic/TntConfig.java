package com.example.superhypertnt.logic;

/**
 * Tunable values for the bombs. The per-tier shockwave values are gathered into
 * {@link com.example.superhypertnt.logic.ShockwaveProfile}.
 *
 * Damage of the plain blast uses a falloff curve (see {@link #blastDamage}): {@link #DAMAGE_CORE}
 * at the explosion point, lerping down to {@link #DAMAGE_EDGE} at {@link #DAMAGE_RADIUS}, and 0
 * beyond.
 */
public final class TntConfig {
    private TntConfig() {}

    // Fuse: 500 ticks (25 s).
    public static final int FUSE_TICKS = 500;
    public static final int BLACKOUT_START_FUSE = 60;  // last 3 s
    public static final int BLACKOUT_TICKS = 40;       // 2 s
    public static final double BLACKOUT_RADIUS = 75.0;

    public static final int TEXT_START_FUSE = 20;      // last 1 s
    /**
     * The typing pace depends on this length: 11 letters over TYPE_TICKS = 18 is about 1.6 ticks
     * per letter.
     */
    public static final String WORD = "DESTRUCTION";

    /** The word types itself letter by letter (~0.9 s). */
    public static final int TYPE_TICKS = 18;
    public static final double TEXT_RADIUS = 150.0;
    public static final int TEXT_MAX_TICKS = 40;

    public static final int IMPACT_START_FUSE = 5;
    public static final double IMPACT_RADIUS = 150.0;
    public static final int IMPACT_MAX_TICKS = 40;
    public static final double PRE_SHAKE_RADIUS = 75.0;
    public static final float PRE_SHAKE_STRENGTH = 1.2F;

    public static final int DESTROY_RADIUS = 30;
    public static final int BLOCKS_PER_TICK = 8000;

    // Crater depth as a fraction of the radius.
    public static final float CRATER_DEPTH_FACTOR = 0.55F;
    public static final double CRATER_BURN_BAND = 0.14;
    public static final int CRATER_MAX_RADIUS = 42;
    public static final int WHITEN_TICKS = 480;
    public static final double FOG_SYNC_RADIUS = 170.0;
    public static final float FOG_MAX_ALPHA = 0.65F;

    // Plain blast damage falloff.
    public static final double DAMAGE_RADIUS = 50.0;
    public static final float DAMAGE_CORE = 75.0F;
    public static final float DAMAGE_EDGE = 2.0F;

    // Mushroom cloud.
    public static final int CLOUD_TICKS = 320;
    public static final int CLOUD_LINGER_TICKS = 200;
    public static final double CLOUD_HEIGHT = 190.0;
    public static final double CLOUD_CAP_RADIUS = 55.0;
    public static final double CLOUD_STEM_RADIUS = 13.0;
    public static final double CLOUD_LIFT_AFTER = 0.12;
    public static final float CLOUD_PUFF_SIZE = 1.0F;
    public static final float CLOUD_DENSITY = 1.6F;

    // =====================================================================
    // SUPER BOMB — a bigger blast.
    // =====================================================================
    public static final double SUPER_RADIUS = 150.0;
    public static final double SUPER_SPEED = 1.0;
    public static final float SUPER_DMG_CORE = 25.0F;
    public static final double SUPER_MID_RADIUS = 80.0;
    public static final float SUPER_DMG_MID = 5.0F;
    public static final float SUPER_DMG_EDGE = 1.0F;
    public static final double SUPER_UP_CORE = 25.0, SUPER_AWAY_CORE = 30.0;
    public static final double SUPER_UP_EDGE = 5.0, SUPER_AWAY_EDGE = 7.0;

    // Flash-bang strength, hold and fade at the core and at the edge.
    public static final float FLASH_STRENGTH_CORE = 1.0F;
    /**
     * Core and edge strength are equal, so only hold (90→25 ticks) and fade (240→80 ticks) differ
     * with distance.
     */
    public static final float FLASH_STRENGTH_EDGE = 1.0F;
    public static final int FLASH_HOLD_CORE = 90, FLASH_HOLD_EDGE = 25;
    public static final int FLASH_FADE_CORE = 240, FLASH_FADE_EDGE = 80;

    public static final float SHOCK_SHAKE_CORE = 4.0F, SHOCK_SHAKE_EDGE = 1.5F;
    public static final int NAUSEA_TICKS = 300;         // 15 s

    // Terrain conversion, as distance bands from the explosion point.
    public static final double COARSE_DIRT_RADIUS = 50.0;       // grass/dirt→coarse dirt inside this
    /**
     * These bands nest inside COARSE_DIRT_RADIUS and are far smaller than SUPER's 150-block
     * radius.
     */
    public static final double COBBLESTONE_RADIUS = 35.0;       // stone→cobblestone
    public static final double COBBLED_DEEPSLATE_RADIUS = 30.0; // deepslate→cobbled deepslate
    public static final double SAND_THROW_RADIUS = 100.0;
    public static final float SAND_THROW_CHANCE = 0.10F;
    public static final int SAND_THROW_PER_TICK = 35;

    // Rendering culling.
    public static final double VISIBLE_DISTANCE = 250.0;

    // Shockwave ring.
    public static final double WAVE_SYNC_RADIUS = 1500.0;
    public static final double WAVE_VIEW_DISTANCE = 320.0;
    public static final double WAVE_APPROACH_DIST = 30.0;
    public static final float WAVE_APPROACH_SHAKE = 1.0F;
    public static final float WAVE_DENSITY = 2.5F;
    public static final double WAVE_PUFF_SIZE = 7.0;
    public static final double WAVE_WALL_HEIGHT = 45.0;
    public static final double WAVE_THICKNESS = 8.0;
    public static final double WAVE_FAR_SCALE_DIST = 80.0;
    public static final double WAVE_FADE_POWER = 1.4;
    public static final double WAVE_MIN_DENSITY = 0.03;

    // =====================================================================
    // HYPER BOMB
    // =====================================================================
    public static final int HYPER_FUSE_TICKS = 1800;          // 90 s fuse
    public static final int HYPER_REMOTE_TICKS = 80;
    // White-out begins when this many fuse ticks remain (1800 − 1000 = 800 ticks in).
    public static final int HYPER_WHITE_START_FUSE = 1000;
    public static final double HYPER_WHITE_RADIUS = 300.0;
    /**
     * With 600 fuse ticks left, shake begins 1200 ticks after ignition, 30 s before detonation.
     */
    public static final int HYPER_SHAKE_START_FUSE = 600;     // camera shake begins
    public static final double HYPER_SHAKE_RADIUS = 350.0;
    public static final float HYPER_SHAKE_MAX = 2.2F;
    public static final int HYPER_FINAL_FUSE = 100;           // last 5 s
    public static final double HYPER_FINAL_RADIUS = 300.0;
    public static final int HYPER_GROW_FUSE = 40;             // last 2 s
    public static final int HYPER_STROBE_FUSE = 5;
    public static final double HYPER_IMPACT_RADIUS = 400.0;
    public static final int HYPER_CRATER_RADIUS = 200;        // hyper-only impact crater
    /**
     * For the 200-block hyper crater this fraction gives a depth of 50 blocks.
     */
    public static final float HYPER_CRATER_DEPTH_FACTOR = 0.25F; // shallower than the normal crater
    public static final int HYPER_CRATER_TICKS = 120;
    public static final int HYPER_CRATER_INTERVAL = 2;
    /**
     * HYPER_MID_RADIUS and both terrain bands (500 < 850) must stay below this; from 850 out to
     * 1250, grass-like blocks turn to dirt.
     */
    public static final double HYPER_RADIUS = 1250.0;
    public static final double HYPER_SPEED = 2.5;
    /**
     * The inner band is steep: 2500 at the heart, 1280 at 300 blocks, 60 at 600; the outer band
     * then drops 60→5 over 650 blocks, giving 32.5 at 925.
     */
    public static final float HYPER_DMG_CORE = 2500.0F;
    public static final double HYPER_MID_RADIUS = 600.0;
    public static final float HYPER_DMG_MID = 60.0F;
    public static final float HYPER_DMG_EDGE = 5.0F;
    /**
     * HYPER passes its mid knockback directly, so it need not lie on the core–edge line: linear
     * would give 50 + (5 − 50)·0.48 = 28.4 for up, not 20.
     */
    public static final double HYPER_UP_CORE = 50.0;
    public static final double HYPER_AWAY_CORE = 125.0;
    public static final double HYPER_UP_MID = 20.0;
    public static final double HYPER_AWAY_MID = 40.0;
    public static final double HYPER_UP_EDGE = 5.0;
    public static final double HYPER_AWAY_EDGE = 10.0;
    public static final double HYPER_FOLIAGE_RADIUS = 325.0;
    public static final double HYPER_CRUMBLE_RADIUS = 500.0;  // inner band of the hyper terrain rule
    public static final double HYPER_ROOTED_RADIUS = 850.0;   // rooted-dirt band of the hyper terrain rule
    public static final int HYPER_TERRAIN_DEPTH = 10;
    public static final double HYPER_SAND_RADIUS = 325.0;
    public static final float HYPER_SAND_CHANCE = 0.05F;
    public static final int HYPER_SAND_PER_TICK = 40;
    public static final int HYPER_SURFACE_COLUMNS_PER_TICK = 40000;
    public static final double HYPER_WITHER_RADIUS = 600.0;
    /**
     * 12000 ticks is 10 minutes; 1200 is 1 minute.
     */
    public static final int HYPER_WITHER_MID_TICKS = 12000;
    public static final int HYPER_WITHER_EDGE_TICKS = 1200;
    public static final double HYPER_SYNC_RADIUS = 2000.0;
    /** HYPER's mushroom cloud as a multiple of the base cloud above. */
    public static final float HYPER_CLOUD_SCALE = 5.0F;
    public static final float HYPER_WAVE_SCALE = 3.0F;

    // =====================================================================
    // NORMAL BOMB shockwave
    // =====================================================================
    public static final double NORMAL_RADIUS = 25.0;
    public static final double NORMAL_SPEED = 0.25;
    public static final float NORMAL_DMG_CORE = 15.0F;
    /**
     * Must stay between 0 and NORMAL_RADIUS, since ShockwaveProfile divides by it and by the gap
     * up to the radius.
     */
    public static final double NORMAL_MID_RADIUS = 10.0;
    public static final float NORMAL_DMG_MID = 5.0F;
    public static final float NORMAL_DMG_EDGE = 1.0F;
    public static final double NORMAL_UP_CORE = 4.0;
    public static final double NORMAL_AWAY_CORE = 5.0;
    public static final double NORMAL_UP_EDGE = 1.0;
    public static final double NORMAL_AWAY_EDGE = 2.0;

    /**
     * NORMAL and SUPER pass 14 as a literal terrain depth, equal to this but not tied to it.
     */
    public static final int FOLIAGE_SCAN_DEPTH = 14;

    /** Linear interpolation from a to b with t clamped to [0, 1]. */
    public static float lerp(double a, double b, double t) {
        // Clamping makes each band hold its end value outside its range; beyond a profile's
        // radius, up() stays at upEdge. The result is a float, so double inputs lose precision.
        t = Math.max(0.0, Math.min(1.0, t));
        return (float) (a + (b - a) * t);
    }

    /** Plain blast damage at distance d from the explosion point. */
    public static float blastDamage(double d) {
        // At 25 blocks this is lerp(75, 2, 0.5) = 38.5; exactly 50 still gives 2, anything further
        // 0.
        return d > DAMAGE_RADIUS ? 0.0F : lerp(DAMAGE_CORE, DAMAGE_EDGE, d / DAMAGE_RADIUS);
    }
}
