// Stand-in for the host (Minecraft 1.21.1): a world, known only by its side.
package net.minecraft.world.level;

public class Level {
    public final boolean isClientSide;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }
}
