// Stand-in for the host (NeoForge 21.1): posted at each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** After the tick's work. */
    public static class Post extends ClientTickEvent {}
}
