// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod adds.
package net.minecraft.core.particles;

/**
 * Each type here is a bare named record that no registry holds, unlike Minecraft, where these are
 * registered particle types.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType SPLASH = new SimpleParticleType("splash");
    public static final SimpleParticleType FALLING_WATER = new SimpleParticleType("falling_water");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = new SimpleParticleType("campfire_cosy_smoke");
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = new SimpleParticleType("campfire_signal_smoke");
    public static final SimpleParticleType WHITE_ASH = new SimpleParticleType("white_ash");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
}
