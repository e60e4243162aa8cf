package com.welteto.editor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Icon image rules: a plain file name usable as texture id {@code icon/<name>}, and a PNG header check. */
public final class IconNames {
    private IconNames() {}

    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    /** Lower-case letters, digits, {@code _} and {@code -}, then {@code .png}. */
    public static boolean isValid(String name) {
        return name != null && name.matches("[a-z0-9_-]+\\.png");
    }

    /** The PNG signature, then an IHDR chunk whose width and height are 1 to 512. */
    public static boolean pngDimensionsOk(byte[] png) {
        if (png == null || png.length < 24 || !Arrays.equals(png, 0, 8, SIGNATURE, 0, 8)
                || !new String(png, 12, 4, StandardCharsets.ISO_8859_1).equals("IHDR")) {
            return false;
        }
        // Big-endian; a size over 2^31 reads negative and fails too.
        int w = ByteBuffer.wrap(png).getInt(16), h = ByteBuffer.wrap(png).getInt(20);
        return w >= 1 && w <= 512 && h >= 1 && h <= 512;
    }
}
