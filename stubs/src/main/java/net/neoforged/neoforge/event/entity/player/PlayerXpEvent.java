// Stand-in for the host (NeoForge 21.1): vanilla experience events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public abstract class PlayerXpEvent extends PlayerEvent {
    protected PlayerXpEvent(Player player) {
        super(player);
    }

    /** Posted before the points are added. */
    public static class XpChange extends PlayerXpEvent {
        public XpChange(Player player) {
            super(player);
        }
    }
}
