// Stand-in for Minecraft's BlockState: one state per block, as no block here has properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * getFluidState gives water only for the water block, so no other block ever holds a fluid, unlike
 * Minecraft, where waterlogged blocks do.
 */
public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    public boolean is(TagKey<Block> tag) { return tag.contains(block); }

    public boolean isAir() { return block == Blocks.AIR; }

    public float getDestroySpeed(Level level, BlockPos pos) { return block.destroyTime; }

    public FluidState getFluidState() {
        return (block == Blocks.WATER ? Fluids.WATER : Fluids.EMPTY).defaultFluidState();
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
                                       net.minecraft.world.phys.BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
}
