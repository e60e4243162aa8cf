// Stand-in for the host (Minecraft 1.21.1): a stack of one item; its name is made from the item id.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }

    /** "cooked_beef" reads "Cooked Beef". */
    public Component getHoverName() {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        return Component.literal(Arrays.stream(path.split("_"))
                .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1)).collect(Collectors.joining(" ")));
    }
}
