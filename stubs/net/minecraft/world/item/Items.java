// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Registers two vanilla items under their ids when the class loads.
 */
public final class Items {
    private Items() {}

    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item.Properties().stacksTo(1));
    public static final Item FIRE_CHARGE = register("fire_charge", new Item.Properties());

    private static Item register(String name, Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(props.setId(key)));
    }
}
