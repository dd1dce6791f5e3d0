/*
 * Creates and registers the mod's items as the class loads: a remote that stacks to one, plus four
 * plain crafting parts. Each item goes through register, which builds a key in the mod namespace,
 * stamps it into the properties, then builds and registers the item.
 */
package com.example.superhypertnt;

import com.example.superhypertnt.item.ExplosionRemoteItem;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class ModItems {
    private ModItems() {}

    public static final Item EXPLOSION_REMOTE = register(
            "explosion_remote",
            ExplosionRemoteItem::new,
            new Item.Properties().stacksTo(1)
    );

    /**
     * These parts are plain vanilla Item instances with default properties and no behaviour of
     * their own.
     */
    public static final Item SMALL_TNT_CORE = register("small_tnt_core", Item::new, new Item.Properties());
    public static final Item SMALL_TNT_CASING = register("small_tnt_casing", Item::new, new Item.Properties());
    public static final Item HYPER_TNT_CORE = register("hyper_tnt_core", Item::new, new Item.Properties());
    public static final Item HYPER_TNT_CASING = register("hyper_tnt_casing", Item::new, new Item.Properties());

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, SuperHyperTnt.id(name));
        // The id is set on the properties before the factory runs, because the item is built from
        // those properties.
        Item item = factory.apply(props.setId(key));
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    /**
     * Empty; calling it forces this class to load, which runs the static registrations above.
     */
    public static void init() {}
}
