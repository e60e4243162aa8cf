// Stand-in for the host (Minecraft 1.21.1): input kinds; the host has no real keyboard.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}
