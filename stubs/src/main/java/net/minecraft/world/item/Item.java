// Stand-in for the host (Minecraft 1.21.1): an item type, known by its registry id.
package net.minecraft.world.item;

public class Item {}
