// Stand-in for Minecraft's Block: a kind of block, with its one state and its item.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties props) {
        super(props);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    @Override
    public Item asItem() { return Item.BY_BLOCK.get(this); }
}
