// Stand-in for the host (Minecraft 1.21.1): where widgets put narration; the host has no narrator.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
