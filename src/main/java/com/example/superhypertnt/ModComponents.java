package com.example.superhypertnt;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;

public final class ModComponents {
    private ModComponents() {}

    /** The UUID of the primed TNT a remote is linked to, as a string. */
    public static final DataComponentType<String> LINKED_TNT = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            SuperHyperTnt.id("linked_tnt"),
            DataComponentType.<String>builder().persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build()
    );

    /**
     * This is empty because calling it loads the class, and that runs the static registration
     * above.
     */
    public static void init() {}
}
