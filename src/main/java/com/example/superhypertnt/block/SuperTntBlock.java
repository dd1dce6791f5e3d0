/*
 * Turns this block into primed TNT when a player uses flint and steel or a fire charge on it:
 * useItemOn clears the block, then ignite spawns a PrimedSuperTnt centred on that spot and plays
 * the priming sound. ignite works only on the server and returns the spawned entity there, or null
 * on the client, so callers must check for null.
 */
package com.example.superhypertnt.block;

import com.example.superhypertnt.ModEntities;
import com.example.superhypertnt.entity.PrimedSuperTnt;
import com.example.superhypertnt.logic.Sfx;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class SuperTntBlock extends Block {
    public SuperTntBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * Ignites at any position whether or not the block is there, and does not remove the block, so
     * callers clear it first, as useItemOn does.
     */
    public static PrimedSuperTnt ignite(Level level, BlockPos pos) {
        if (level instanceof ServerLevel sl) {
            PrimedSuperTnt e = new PrimedSuperTnt(ModEntities.PRIMED_SUPER_TNT, sl);
            // Centres the entity on the block horizontally while keeping its base height: a block
            // at (10, 64, -3) gives an entity at (10.5, 64, -2.5).
            e.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            e.setDeltaMovement(0, 0.2, 0);
            sl.addFreshEntity(e);
            // Volume 2 makes a variable-range sound audible out to 16 × 2 = 32 blocks; pitch 0.6
            // lowers it.
            Sfx.play(sl, e.getX(), e.getY(), e.getZ(), "entity.tnt.primed", 2f, 0.6f);
            return e;
        }
        return null;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Flint and steel or a fire charge lights it: the block goes and the primed entity takes
        // its place. Any other item gets the normal block behaviour.
        if (!stack.is(Items.FLINT_AND_STEEL) && !stack.is(Items.FIRE_CHARGE)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        // Clears the block on both sides before the entity appears, with neighbours and clients
        // updated at once.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
        ignite(level, pos);
        // The click counts as used on both sides, and the lighter item is neither damaged nor
        // consumed here.
        return InteractionResult.SUCCESS;
    }
}
