package com.welteto.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A PanelButton (so the book screen's hold-repeat still sees it) drawn as ink on parchment. */
public class BookButton extends PanelButton {
    public BookButton(int x, int y, int w, int h, Component msg, Runnable onPress) {
        super(x, y, w, h, msg, onPress);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float partial) {
        int face = !active ? BookPalette.BTN_FACE_OFF
                : isHoveredOrFocused() ? BookPalette.BTN_FACE_HOVER : BookPalette.BTN_FACE;
        g.fill(getX(), getY(), getX() + width, getY() + height, face);
        Palette.outline(g, getX(), getY(), width, height, active ? BookPalette.BTN_BORDER : BookPalette.INK_DISABLED);
        // Ink is drawn without a shadow, which would smudge on parchment.
        var font = Minecraft.getInstance().font;
        String text = getMessage().getString();
        g.drawString(font, text, getX() + (width - font.width(text)) / 2, getY() + (height - 8) / 2,
                active ? BookPalette.INK : BookPalette.INK_DISABLED, false);
    }
}
