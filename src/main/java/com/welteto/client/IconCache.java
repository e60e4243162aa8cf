/*
 * Keeps custom stat icons pushed by the server as client textures, keyed by icon name. onIcon
 * defers each received packet to the main thread, and fromServer accepts it only if the synced
 * stat config names it. put checks size, decodes the PNG, registers a DynamicTexture and records
 * its pixel size. get and size feed the renderer, while clear releases every registered texture;
 * replacing a name releases the old one first, so the map and the TextureManager stay in step.
 */
package com.welteto.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** CLIENT-ONLY: stores server-provided custom stat icons as registered GPU textures. */
public final class IconCache {
    private IconCache() {}

    /**
     * Width and height are kept so the renderer can map the whole image into a fixed icon box.
     */
    private record Entry(ResourceLocation texture, int width, int height) {}

    private static final Map<String, Entry> ICONS = new HashMap<>();

    /** Networking handler shim: hops the PNG work to the main thread before touching OpenGL. */
    public static void onIcon(com.welteto.network.ScPayloads.IconImage msg, net.neoforged.neoforge.network.handling.IPayloadContext ctx) {
        ctx.enqueueWork(() -> fromServer(msg.name(), msg.png()));
    }

    /**
     * Stores a server-pushed icon. ONLY names referenced by the server's synced config are
     * accepted — a server can't inject arbitrary textures — and anything that fails decoding
     * validation is skipped with a warning, so server files can never crash the client (a bad icon
     * simply stays on the normal item fallback).
     */
    public static void fromServer(String name, byte[] png) {
        // Catching Throwable covers failures from the config scan, decoding and texture
        // registration alike, so a bad packet ends in one warning.
        try {
            boolean referenced = ScClientConfig.STATS.stream().anyMatch(d -> d.iconImage().equals(name));
            if (referenced) {
                put(name, png);
            } else {
                com.welteto.WelteTo.LOG.warn("Ignored icon image '{}': not used by the server's config", name);
            }
        } catch (Throwable t) {
            com.welteto.WelteTo.LOG.warn("Icon image '{}' failed: {}", name, t.toString());
        }
    }

    /** Registers a PNG after full validation; returns false (and registers nothing) on any violation. */
    public static boolean put(String name, byte[] png) {
        // Checks run before any decoding: the name rule, null, a 65536-byte limit, then
        // IconNames.pngDimensionsOk.
        if (!com.welteto.editor.IconNames.isValid(name) || png == null
                || png.length > 65536
                || !com.welteto.editor.IconNames.pngDimensionsOk(png)) {
            com.welteto.WelteTo.LOG.warn("Rejected icon image '{}'", name);
            return false;
        }
        com.mojang.blaze3d.platform.NativeImage img;
        try {
            img = com.mojang.blaze3d.platform.NativeImage.read(new java.io.ByteArrayInputStream(png));
        } catch (Exception e) {
            com.welteto.WelteTo.LOG.warn("Could not decode icon image '{}': {}", name, e.toString());
            return false;
        }
        // The pixel limit is checked again on the decoded image; a rejected image is closed here
        // because nothing else holds it yet.
        if (img.getWidth() > 512 || img.getHeight() > 512) {
            img.close();
            com.welteto.WelteTo.LOG.warn("Rejected icon image '{}': larger than {} px", name, 512);
            return false;
        }
        // The texture id drops the last four characters of the name, e.g. shield.png (10
        // characters) becomes icon/shield.
        ResourceLocation tex = com.welteto.WelteTo.loc("icon/" + name.substring(0, name.length() - 4));
        // Re-registering an existing name: free the old GPU texture first, or it leaks
        // (the TextureManager keeps a reference to it).
        Entry old = ICONS.remove(name);
        if (old != null) net.minecraft.client.Minecraft.getInstance().getTextureManager().release(old.texture());
        net.minecraft.client.Minecraft.getInstance().getTextureManager()
                .register(tex, new net.minecraft.client.renderer.texture.DynamicTexture(img));
        // The decoded image is handed to the DynamicTexture rather than closed, and its size is
        // stored for later blits.
        ICONS.put(name, new Entry(tex, img.getWidth(), img.getHeight()));
        return true;
    }

    public static net.minecraft.resources.ResourceLocation get(String name) {
        Entry e = ICONS.get(name);
        return e == null ? null : e.texture();
    }

    public static int[] size(String name) {
        Entry e = ICONS.get(name);
        // Returns a fresh array each call, so callers can't change the stored size.
        return e == null ? null : new int[]{e.width(), e.height()};
    }

    public static void clear() {
        // Release the GPU textures too: clear() drops every reference, so the TextureManager
        // entries they registered are now permanent leaks unless released here.
        for (Entry e : ICONS.values()) net.minecraft.client.Minecraft.getInstance().getTextureManager().release(e.texture());
        ICONS.clear();
    }
}
