// Stand-in for Minecraft's Registry: ids to values and back, in registration order. A data-driven
// registry reads an entry from its loader on first lookup and throws when there is none.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A class here, not an interface as in the game. Data-driven entries load lazily on first lookup
 * rather than all up front from data packs, and registering is never frozen.
 */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Function<Identifier, T> loader;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, Function<Identifier, T> loader) {
        this.key = key;
        this.loader = loader;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id);
        registry.byId.put(id, new Holder.Reference<>(ResourceKey.create(registry.key, id), value));
        registry.byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        if (!byId.containsKey(id) && loader != null) {
            T loaded = loader.apply(id);
            if (loaded != null) register(this, id, loaded);
        }
        return Optional.ofNullable(byId.get(id));
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key.location()).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }

    public T getValue(Identifier id) {
        return get(id).map(Holder.Reference::value).orElse(null);
    }

    public Identifier getKey(T value) { return byValue.get(value); }
}
