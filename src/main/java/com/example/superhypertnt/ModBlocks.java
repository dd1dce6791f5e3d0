/*
 * Creates the mod's four blocks, each paired with a block item of the same id, as static fields
 * filled when the class is first loaded. Each field goes through register, which makes the key and
 * builds the block through the given constructor with properties that carry that key. It then
 * registers the block and, after it, the item. Calling the empty init is enough to trigger that
 * loading.
 */
package com.example.superhypertnt;

import com.example.superhypertnt.block.HyperTntBlock;
import com.example.superhypertnt.block.SuperTntBlock;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {
    private ModBlocks() {}

    /**
     * The two TNT blocks break instantly, and the gunpowder blocks have hardness 0.5 and 1.0.
     */
    public static final Block SUPER_TNT = register("super_tnt", SuperTntBlock::new, BlockBehaviour.Properties.of().instabreak());
    public static final Block HYPER_TNT = register("hyper_tnt", HyperTntBlock::new, BlockBehaviour.Properties.of().instabreak());
    public static final Block GUNPOWDER_BLOCK = register("gunpowder_block", Block::new, BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block PRESSED_GUNPOWDER_BLOCK = register("pressed_gunpowder_block", Block::new, BlockBehaviour.Properties.of().strength(1.0F));

    /**
     * The block and its item share the id, so "super_tnt" gives the block and the block item
     * superhypertnt:super_tnt.
     */
    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, SuperHyperTnt.id(name));
        // The key is set on the properties before the factory runs, so the block is constructed
        // already carrying its id.
        Block block = Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(props.setId(key)));
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, SuperHyperTnt.id(name));
        Registry.register(BuiltInRegistries.ITEM, itemKey,
                new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix()));
        return block;
    }

    /**
     * This is empty because calling it loads the class, and that runs the static registrations
     * above.
     */
    public static void init() {}
}
