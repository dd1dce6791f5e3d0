// Stand-in for Minecraft's Block: a kind of block, with its one state and its item.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * asItem gives null for a block with no BlockItem, unlike Minecraft, which gives air.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties props) {
        super(props);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    @Override
    public Item asItem() { return Item.BY_BLOCK.get(this); }
}
