// Stand-in for Minecraft's ComponentSerialization: reads a component from JSON ("text", "font").
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.Identifier;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            // This stub accepts only JSON objects with text, while Minecraft also takes plain
            // strings, arrays and translate components.
            if (!(input instanceof JsonObject o) || !o.has("text")) return DataResult.error("Not a text component: " + input);
            JsonElement font = o.get("font");
            return DataResult.success(new Component(o.get("text").getAsString(), null,
                    font == null ? null : Identifier.parse(font.getAsString())));
        }
    };
}
