// Stand-in for the host (Minecraft 1.21.1): the items the mod names (air, paper and the default config's icons).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air");
    public static final Item PAPER = register("paper");

    static {
        for (String id : "iron_sword bow golden_apple shield feather cooked_beef rabbit_foot".split(" ")) register(id);
    }

    private static Item register(String id) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), new Item());
    }

    /** Host: fills the item registry. */
    public static void bootstrap() {}
}
