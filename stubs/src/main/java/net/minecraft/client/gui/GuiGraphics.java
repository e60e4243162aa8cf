// Stand-in for the host (Minecraft 1.21.1): GUI drawing, done with Java2D on the frame's image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Graphics2D g;
    private final AffineTransform screen;
    private final int width;
    private final int height;
    private final PoseStack pose;

    /** Host: draws on g, whose current transform maps GUI coordinates to pixels. */
    public GuiGraphics(Graphics2D g, int guiWidth, int guiHeight) {
        this.g = g;
        this.screen = g.getTransform();
        this.width = guiWidth;
        this.height = guiHeight;
        this.pose = new PoseStack(g);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * Returns nothing, where Minecraft's drawString returns the x just past the drawn text.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) font.draw(g, text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        font.draw(g, text, x, y, color);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        drawString(font, text.text(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Clips to a rectangle in screen coordinates, whatever the pose. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        // Replaces any earlier clip, and disableScissor clears every clip, whereas Minecraft keeps
        // a stack, intersecting each scissor with the one outside it and restoring that one on
        // disable.
        AffineTransform pose = g.getTransform();
        g.setTransform(screen);
        g.setClip(x1, y1, x2 - x1, y2 - y1);
        g.setTransform(pose);
    }

    public void disableScissor() { g.setClip(null); }

    /** Draws the texture's region (u, v, uWidth, vHeight) of a texW x texH texture into (x, y, w, h). */
    public void blit(ResourceLocation texture, int x, int y, int w, int h, float u, float v,
            int uWidth, int vHeight, int texW, int texH) {
        DynamicTexture tex = Minecraft.getInstance().getTextureManager().getTexture(texture);
        BufferedImage img = tex == null || tex.getPixels() == null ? null : tex.getPixels().image();
        // A missing texture is one magenta fill here, where Minecraft draws its magenta and black
        // checkerboard.
        if (img == null) {
            fill(x, y, x + w, y + h, 0xFFF800F8);
            return;
        }
        double sx = img.getWidth() / (double) texW, sy = img.getHeight() / (double) texH;
        g.drawImage(img, x, y, x + w, y + h, (int) (u * sx), (int) (v * sy),
                (int) ((u + uWidth) * sx), (int) ((v + vHeight) * sy), null);
    }

    /** No item art in the host: a blank 16x16 slot. */
    public void renderItem(ItemStack stack, int x, int y) {
        fill(x, y, x + 16, y + 16, 0xFF555555);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF8B8B8B);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderComponentTooltip(font, List.of(stack.getHoverName()), x, y);
    }

    /** A box beside the mouse, kept on screen, with one line per component. */
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line.getString()));
        int h = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int tx = x + 12, ty = y - 12;
        if (tx + w + 4 > width) tx = Math.max(4, x - 16 - w);
        ty = Math.max(4, Math.min(ty, height - h - 4));
        fill(tx - 3, ty - 4, tx + w + 3, ty + h + 4, 0xF0100010);
        fill(tx - 3, ty - 3, tx + w + 3, ty - 2, 0x505000FF);
        fill(tx - 3, ty + h + 2, tx + w + 3, ty + h + 3, 0x505000FF);
        fill(tx - 3, ty - 2, tx - 2, ty + h + 2, 0x505000FF);
        fill(tx + w + 2, ty - 2, tx + w + 3, ty + h + 2, 0x505000FF);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i).getString(), tx, ty + i * 10 + (i > 0 ? 2 : 0), 0xFFFFFFFF, true);
        }
    }
}
