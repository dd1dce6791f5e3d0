// Stand-in for Minecraft's Item: a kind of item, its stack size and its use in the air.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Keeps only the stack size from its properties; setId is ignored here, unlike Minecraft, which
 * needs the id set before an item can be built.
 */
public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final int maxStackSize;

    public Item(Properties props) {
        this.maxStackSize = props.maxStackSize;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    @Override
    public Item asItem() { return this; }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties setId(ResourceKey<Item> key) { return this; }

        public Properties useBlockDescriptionPrefix() { return this; }
    }
}
