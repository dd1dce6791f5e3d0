/*
 * Builds and registers the mod's own creative inventory tab, listing its TNT blocks, the remote
 * and the crafting parts under a key in the mod namespace. The tab object is created when the
 * class initializes. init() must then be called during mod setup to put it into the creative tab
 * registry under TAB_KEY.
 */
package com.example.superhypertnt;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class ModCreativeTabs {
    private ModCreativeTabs() {}

    public static final ResourceKey<CreativeModeTab> TAB_KEY = ResourceKey.create(
            BuiltInRegistries.CREATIVE_MODE_TAB.key(),
            SuperHyperTnt.id("super_hyper_tnt")
    );

    /**
     * The icon and the display items are given as lambdas, so the block and item fields are read
     * only when the tab is drawn or filled, not while this class initializes.
     */
    public static final CreativeModeTab TAB = FabricCreativeModeTab.builder()
            .icon(() -> new ItemStack(ModBlocks.SUPER_TNT))
            .title(Component.translatable("creativeTab.superhypertnt"))
            .displayItems((parameters, output) -> {
                // Entries appear in the tab in exactly this call order.
                output.accept(ModBlocks.SUPER_TNT);
                output.accept(ModItems.EXPLOSION_REMOTE);
                output.accept(ModBlocks.GUNPOWDER_BLOCK);
                output.accept(ModBlocks.PRESSED_GUNPOWDER_BLOCK);
                output.accept(ModItems.SMALL_TNT_CASING);
                output.accept(ModItems.SMALL_TNT_CORE);
                output.accept(ModItems.HYPER_TNT_CASING);
                output.accept(ModItems.HYPER_TNT_CORE);
                output.accept(ModBlocks.HYPER_TNT);
            })
            .build();

    public static void init() {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, TAB_KEY, TAB);
    }
}
