// Stand-in for Minecraft's Language: the loaded translations (en_us).
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    /**
     * Entries merge into one fixed instance, unlike Minecraft, where Language.inject swaps the
     * whole instance.
     */
    public void load(InputStream in) {
        JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
    }
}
