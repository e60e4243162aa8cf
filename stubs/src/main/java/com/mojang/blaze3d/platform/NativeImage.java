// Stand-in for the host (Minecraft 1.21.1): a decoded PNG image, read with ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class NativeImage implements AutoCloseable {
    private BufferedImage image;
    private final int width;
    private final int height;

    private NativeImage(BufferedImage image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    /** Reads a PNG; anything else throws. */
    public static NativeImage read(InputStream in) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("png").next();
        try (ImageInputStream s = ImageIO.createImageInputStream(in)) {
            reader.setInput(s);
            return new NativeImage(reader.read(0));
        } finally {
            reader.dispose();
        }
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /** Host: the pixels, or null once closed. */
    public BufferedImage image() { return image; }

    @Override public void close() { image = null; }
}
