// Stand-in for the host (Minecraft 1.21.1): the translations read from the mods' lang files.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private Language() {}

    private static final Map<String, String> ENTRIES = new ConcurrentHashMap<>();

    public static void add(Map<String, String> entries) { ENTRIES.putAll(entries); }

    public static String get(String key) { return ENTRIES.getOrDefault(key, key); }
}
