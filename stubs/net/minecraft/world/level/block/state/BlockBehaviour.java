// Stand-in for Minecraft's BlockBehaviour: a block's properties and its default reaction to a click
// with an item.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Keeps only the destroy time from its properties; strength leaves explosion resistance unset and
 * setId is ignored, unlike Minecraft, which stores both.
 */
public abstract class BlockBehaviour {
    protected final float destroyTime;

    protected BlockBehaviour(Properties props) {
        this.destroyTime = props.destroyTime;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    public static class Properties {
        private float destroyTime;

        public static Properties of() { return new Properties(); }

        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties instabreak() { return strength(0.0F); }

        public Properties setId(ResourceKey<Block> key) { return this; }
    }
}
