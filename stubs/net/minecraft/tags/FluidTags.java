// Stand-in for Minecraft's FluidTags: the water tag, as a plain set.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidTags {
    private FluidTags() {}

    public static final TagKey<Fluid> WATER = new TagKey<>(Set.of(Fluids.WATER));
}
