package com.welteto.client;

import com.welteto.WelteTo;
import com.welteto.logic.ExpMath;
import com.welteto.xp.VanillaXp;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Optional SC XP indicator drawn in place of the stock XP bar (bar, total XP centered, cost at the
 * right). Only active when the {@code xpSource} is "vanilla", the server config has been received,
 * and the hide option is on. Approach: hide the stock XP bar layer and redraw it ourselves here — no
 * permanent HUD space, unlike a dedicated extra bar. Progress follows {@link ExpMath}'s leveling curve.
 */
@EventBusSubscriber(modid = WelteTo.MODID, value = Dist.CLIENT)
public final class HudOverlay {
    private HudOverlay() {}

    // Mirror of vanilla's widget metrics: the 182px-wide, 5px-tall bar.
    private static final int BAR_W = 182;
    private static final int BAR_H = 5;

    private static boolean active() {
        return ScClientConfig.received && ScClientConfig.vanillaXpMode() && ScClientConfig.hideVanillaXpBar;
    }

    @SubscribeEvent
    public static void onRenderExperienceBar(RenderGuiLayerEvent.Pre e) {
        if (!active()) return;
        // Hide the stock XP layer only; other layers are left alone.
        if (!e.getName().equals(VanillaGuiLayers.EXPERIENCE_BAR)) return;
        e.setCanceled(true);
        // Draw our XP bar in its place so no layout is permanently reserved.
        draw(e.getGuiGraphics());
    }

    private static void draw(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        int x = screenW / 2 - BAR_W / 2;
        int y = screenH - 32 + 3; // vanilla: screenBottom - 29

        int total = VanillaXp.total(mc.player);
        int level = ExpMath.levelForTotal(total);
        int cost = ExpMath.costToAdvance(level);
        float progress = ExpMath.progressWithinLevel(total);
        int filled = Math.round(progress * BAR_W);

        // Bar: black outline, dark blue body, cyan fill.
        g.fill(x - 1, y - 1, x + BAR_W + 1, y + BAR_H + 1, 0xFF000000);
        g.fill(x, y, x + BAR_W, y + BAR_H, 0xF0102A44);
        if (filled > 0) g.fill(x, y, x + filled, y + BAR_H, 0xFF59E0F0);

        // Total XP centered above the bar, in white with shadow.
        String label = String.valueOf(total);
        int tw = mc.font.width(label);
        g.drawString(mc.font, label, screenW / 2 - tw / 2, y - 9, 0xFFFFFFFF, true);

        // Cost to advance, right-aligned above the bar's end in a muted grey-blue.
        String next = "next " + cost;
        g.drawString(mc.font, next, x + BAR_W - mc.font.width(next), y - 9, 0xFFAFC7D6, true);
    }
}
