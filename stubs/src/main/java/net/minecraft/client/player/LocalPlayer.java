// Stand-in for the host (Minecraft 1.21.1): the client's own player.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(String name) {
        super(new Level(true), name);
    }
}
