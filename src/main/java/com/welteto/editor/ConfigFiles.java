/*
 * File access for the config editor and the icon sync. read parses the config strictly,
 * writeAtomic replaces it through a temporary file so a failed write leaves the old one whole, and
 * readIcon / importPng apply the 64 KB and IconNames rules to icon images.
 */
package com.welteto.editor;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;

/** Paths and checked reads/writes of welteto.json and its icon images. */
public final class ConfigFiles {
    private ConfigFiles() {}

    private static final int MAX_ICON_BYTES = 65536;

    /** {@code config/welteto.json}, the file Config.load reads. */
    public static Path configFile() {
        return Path.of("config", "welteto.json");
    }

    /** {@code config/welteto/icons}, where icon images live. */
    public static Path iconsDir() {
        return Path.of("config", "welteto", "icons");
    }

    /** Parses the file; throws when it is missing, not JSON or not a JSON object. */
    public static JsonObject read(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            throw new IOException(file + " is missing (a world start writes it)");
        }
        JsonElement root = JsonParser.parseString(Files.readString(file));
        if (!root.isJsonObject()) throw new IOException(file + " is not a JSON object");
        return root.getAsJsonObject();
    }

    /** The bytes, or null for an invalid name, an unreadable file or one over 64 KB. */
    public static byte[] readIcon(Path dir, String name) {
        if (!IconNames.isValid(name)) return null;
        Path file = dir.resolve(name);
        try {
            return Files.size(file) > MAX_ICON_BYTES ? null : Files.readAllBytes(file);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes pretty JSON to a temporary file beside {@code file}, then moves it over the file. */
    public static void writeAtomic(Path file, JsonObject json) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        Path tmp = parent.resolve(file.getFileName() + ".tmp");
        try {
            Files.writeString(tmp, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json));
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            Files.deleteIfExists(tmp);
        }
    }

    /**
     * Checks a PNG and copies it into {@code dir} under a valid name made from its file name (a
     * numeric suffix when another image holds that name); returns the name. Throws with a message
     * for the editor when the file is unusable.
     */
    public static String importPng(Path src, Path dir) throws IOException {
        if (Files.size(src) > MAX_ICON_BYTES) throw new IOException("The image is over 64 KB");
        byte[] png = Files.readAllBytes(src);
        if (!IconNames.pngDimensionsOk(png)) throw new IOException("Not a PNG of 1 to 512 pixels per side");
        String base = src.getFileName().toString().toLowerCase(Locale.ROOT);
        if (base.endsWith(".png")) base = base.substring(0, base.length() - 4);
        base = base.replaceAll("[^a-z0-9_-]+", "_").replaceAll("^[_-]+|[_-]+$", "");
        if (base.isEmpty()) base = "icon";
        Files.createDirectories(dir);
        String name = base + ".png";
        for (int n = 2; Files.exists(dir.resolve(name)); n++) {
            if (Arrays.equals(Files.readAllBytes(dir.resolve(name)), png)) return name;
            name = base + "_" + n + ".png";
        }
        Files.write(dir.resolve(name), png);
        return name;
    }
}
