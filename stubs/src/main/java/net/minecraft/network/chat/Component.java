// Stand-in for the host (Minecraft 1.21.1): chat text, literal or translated through the loaded lang files.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final boolean translate;

    private Component(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public static Component literal(String text) { return new Component(text, false); }

    public static Component translatable(String key) { return new Component(key, true); }

    public static Component empty() { return literal(""); }

    public String getString() { return translate ? Language.get(text) : text; }

    @Override public String toString() { return getString(); }
}
