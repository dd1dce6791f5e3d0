// Stand-in for Fabric Loader: launch() loads the vanilla content, then reads each fabric.mod.json on
// the classpath, loads the mod's en_us lang file and calls its main, then its client entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.locale.Language;

/**
 * launch() is this class's own. Each entrypoint must be a plain class-name string with a
 * no-argument constructor, while Fabric Loader also accepts objects naming a language adapter and
 * member references such as Class::field.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final List<JsonObject> mods = new ArrayList<>();
    private boolean launched;

    public static FabricLoader getInstance() { return INSTANCE; }

    public synchronized void launch() {
        if (launched) return;
        launched = true;
        ClassLoader loader = FabricLoader.class.getClassLoader();
        try {
            for (String vanilla : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                    "net.minecraft.world.entity.EntityType")) {
                Class.forName(vanilla, true, loader);
            }
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
            for (JsonObject mod : mods) {
                try (InputStream lang = loader.getResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json")) {
                    if (lang != null) Language.getInstance().load(lang);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
        getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) continue;
            for (JsonElement name : all.getAsJsonArray(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }
}
