// Stand-in for Minecraft's RegistryAccess: the data-driven registries, read from
// data/<namespace>/damage_type/<path>.json on the classpath.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Holds only the damage type registry, read lazily from classpath JSON using just message_id and
 * exhaustion; the game also reads scaling, effects and death_message_type.
 */
public class RegistryAccess {
    private final Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE, RegistryAccess::readDamageType);

    @SuppressWarnings("unchecked")
    public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<E>> key) {
        if (key.equals(Registries.DAMAGE_TYPE)) return (Registry<E>) damageTypes;
        throw new IllegalStateException("Missing registry: " + key);
    }

    private static DamageType readDamageType(Identifier id) {
        String path = "data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json";
        try (InputStream in = RegistryAccess.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
