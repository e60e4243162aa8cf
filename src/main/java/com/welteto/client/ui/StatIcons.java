/*
 * Draws a 16x16 stat icon: a cached custom texture when that name has one loaded, otherwise the
 * item named by icon, or paper when icon is null or not in the item registry.
 */
package com.welteto.client.ui;

/** Draws a stat icon: custom icon-image texture when set and loaded, else item fallback. */
public final class StatIcons {
    private StatIcons() {}

    public static void draw(net.minecraft.client.gui.GuiGraphics g, net.minecraft.resources.ResourceLocation icon, String iconImage, int x, int y) {
        if (iconImage != null && !iconImage.isEmpty()) {
            var tex = com.welteto.client.IconCache.get(iconImage);
            int[] size = com.welteto.client.IconCache.size(iconImage);
            if (tex != null && size != null) {
                // The whole source image, whatever its pixel size, is scaled into the 16x16 box.
                g.blit(tex, x, y, 16, 16, 0.0F, 0.0F, size[0], size[1], size[0], size[1]);
                return;
            }
        }
        var item = icon == null ? net.minecraft.world.item.Items.PAPER
                : net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(icon).orElse(net.minecraft.world.item.Items.PAPER);
        g.renderItem(new net.minecraft.world.item.ItemStack(item), x, y);
    }
}
