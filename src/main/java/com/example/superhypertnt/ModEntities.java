/*
 * Registers the two primed TNT entity types as static fields filled when the class loads, and init
 * only forces that loading. Each goes through register, which turns the name into a key in the
 * mod's namespace, builds the type from its builder with that key and registers it under the same
 * key.
 */
package com.example.superhypertnt;

import com.example.superhypertnt.entity.PrimedHyperTnt;
import com.example.superhypertnt.entity.PrimedSuperTnt;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ModEntities {
    private ModEntities() {}

    /** Both are sized like vanilla primed TNT. */
    public static final EntityType<PrimedSuperTnt> PRIMED_SUPER_TNT = register("primed_super_tnt",
            EntityType.Builder.<PrimedSuperTnt>of(PrimedSuperTnt::new, MobCategory.MISC).sized(0.98F, 0.98F));
    public static final EntityType<PrimedHyperTnt> PRIMED_HYPER_TNT = register("primed_hyper_tnt",
            EntityType.Builder.<PrimedHyperTnt>of(PrimedHyperTnt::new, MobCategory.MISC).sized(0.98F, 0.98F));

    /**
     * The key is created first because build needs it, and the registered key and the built type's
     * key are the same object.
     */
    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, SuperHyperTnt.id(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    /**
     * This is empty because calling it loads the class, and that runs the static registrations
     * above.
     */
    public static void init() {}
}
