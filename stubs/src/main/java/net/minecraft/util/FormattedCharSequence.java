// Stand-in for the host (Minecraft 1.21.1): one line of laid-out text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
