// Stand-in for Minecraft's Blocks: the vanilla blocks the mod, the example and the tests name,
// registered under their vanilla ids. Bedrock alone is unbreakable.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Registers every block with default properties, so all but bedrock have destroy time 0 and break
 * at once, and water is a plain block whose fluid comes only from BlockState, unlike Minecraft,
 * where stone, dirt and sand take time to break and water is a liquid block.
 */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block GRANITE = register("granite");
    public static final Block DIORITE = register("diorite");
    public static final Block ANDESITE = register("andesite");
    public static final Block DEEPSLATE = register("deepslate");
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone");
    public static final Block BLACKSTONE = register("blackstone");
    public static final Block BEDROCK = register("bedrock", BlockBehaviour.Properties.of().strength(-1.0F));
    public static final Block DIRT = register("dirt");
    public static final Block COARSE_DIRT = register("coarse_dirt");
    public static final Block ROOTED_DIRT = register("rooted_dirt");
    public static final Block PODZOL = register("podzol");
    public static final Block MYCELIUM = register("mycelium");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block DIRT_PATH = register("dirt_path");
    public static final Block FARMLAND = register("farmland");
    public static final Block SAND = register("sand");
    public static final Block RED_SAND = register("red_sand");
    public static final Block WATER = register("water");
    public static final Block TNT = register("tnt");
    public static final Block POPPY = register("poppy");
    public static final Block DANDELION = register("dandelion");
    public static final Block SUNFLOWER = register("sunflower");
    public static final Block LILAC = register("lilac");
    public static final Block ROSE_BUSH = register("rose_bush");
    public static final Block PEONY = register("peony");
    public static final Block SHORT_GRASS = register("short_grass");
    public static final Block TALL_GRASS = register("tall_grass");
    public static final Block FERN = register("fern");
    public static final Block LARGE_FERN = register("large_fern");
    public static final Block DEAD_BUSH = register("dead_bush");
    public static final Block CACTUS = register("cactus");
    public static final Block OAK_LEAVES = register("oak_leaves");
    public static final Block MOSS_BLOCK = register("moss_block");
    public static final Block VINE = register("vine");

    private static Block register(String name) {
        return register(name, BlockBehaviour.Properties.of());
    }

    private static Block register(String name, BlockBehaviour.Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, new Block(props.setId(key)));
    }
}
