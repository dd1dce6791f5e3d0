// Stand-in for Minecraft's BlockTags: the block tags the mod reads, as plain sets.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> SMALL_FLOWERS = new TagKey<>(Set.of(Blocks.POPPY, Blocks.DANDELION));
    public static final TagKey<Block> LEAVES = new TagKey<>(Set.of(Blocks.OAK_LEAVES));
}
