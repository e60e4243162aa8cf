// Stand-in for the host (Minecraft 1.21.1): a texture made from an image held in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }

    public NativeImage getPixels() { return pixels; }

    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
