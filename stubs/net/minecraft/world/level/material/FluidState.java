// Stand-in for Minecraft's FluidState: the fluid in a block, and the block it stands for.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }

    public boolean is(TagKey<Fluid> tag) { return tag.contains(fluid); }

    public BlockState createLegacyBlock() {
        return (fluid == Fluids.WATER ? Blocks.WATER : Blocks.AIR).defaultBlockState();
    }
}
