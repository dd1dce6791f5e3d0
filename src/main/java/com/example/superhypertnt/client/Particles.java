package com.example.superhypertnt.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.levelgen.Heightmap;

/** Client-side particle and terrain helpers. */
final class Particles {

    private Particles() {}

    static void add(ParticleOptions type,
                    double x, double y, double z, double vx, double vy, double vz) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            // Does nothing when no level is loaded.
            level.addAlwaysVisibleParticle(type, true, x, y, z, vx, vy, vz);
        }
    }

    /** One explosion puff at (x, y, z), drawn 2 × size across. */
    static void puff(double x, double y, double z, double size) {
        // The explosion particle is drawn 2 - (x speed) across, so (1 - size) * 2 gives 2 × size.
        add(ParticleTypes.EXPLOSION, x, y, z, (1 - size) * 2, 0, 0);
    }

    /** True if the block just below groundY is water; false when not loaded. */
    static boolean isWater(double x, double groundY, double z) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return false;
        }
        int cx = (int) Math.floor(x);
        int cz = (int) Math.floor(z);
        // Flooring before >> 4 gives the right chunk for negative coordinates. Example: x = -0.5
        // gives block -1, chunk -1.
        if (!level.hasChunk(cx >> 4, cz >> 4)) {
            return false;
        }
        return level.getFluidState(BlockPos.containing(x, groundY - 1, z))
                .is(FluidTags.WATER);
    }

    /** Loaded terrain height at x/z, or NaN when the column is not loaded yet. */
    static double groundY(double x, double z) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return Double.NaN;
        }
        int cx = (int) Math.floor(x);
        int cz = (int) Math.floor(z);
        if (!level.hasChunk(cx >> 4, cz >> 4)) {
            return Double.NaN;
        }
        // MOTION_BLOCKING counts fluids too, so over water this is the top of the water. isWater
        // checks the block just below it.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING, cx, cz);
    }
}
