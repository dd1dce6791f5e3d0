// Stand-in for Minecraft's SimpleParticleType: a particle kind with no options, known by name.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {}
