// Stand-in for Minecraft's Component: literal or translated text, with the font it is drawn in.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;

public final class Component {
    private final String text;
    private final String key;
    private final Identifier font;

    Component(String text, String key, Identifier font) {
        this.text = text;
        this.key = key;
        this.font = font;
    }

    public static Component literal(String text) { return new Component(text, null, null); }

    public static Component translatable(String key) { return new Component(null, key, null); }

    public String getString() { return key != null ? Language.getInstance().getOrDefault(key) : text; }

    /**
     * The font sits on Component here, while in Minecraft it belongs to the component's Style.
     */
    public Identifier font() { return font; }

    @Override
    public String toString() { return getString(); }
}
