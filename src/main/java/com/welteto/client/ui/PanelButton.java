/*
 * Draws a button with its own fill, outline and centred label, and runs a callback when pressed.
 * Colours follow a fixed priority: inactive first, then selected, then hovered or focused, then
 * idle.
 */
package com.welteto.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Framed, hover-tinted button with optional “selected” state. */
public class PanelButton extends AbstractButton {
    private final Runnable onPress;
    public boolean selected = false;
    public String holdId = null; // with a non-zero holdDir: supports press-and-hold +/- repeat
    public int holdDir = 0;

    public PanelButton(int x, int y, int w, int h, Component msg, Runnable onPress) {
        super(x, y, w, h, msg);
        this.onPress = onPress;
    }
    /**
     * An inactive button ignores presses, so greyed-out buttons never fire their callback.
     */
    @Override public void onPress() { if (active) onPress.run(); }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        defaultButtonNarrationText(narration);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float partial) {
        // Tests run in order, so an inactive button keeps its dim fill even if selected or
        // hovered, and selected wins over hover.
        int fill = !active ? 0xF0142235 : selected ? 0xF01C4A60 : (isHoveredOrFocused() ? 0xF0163952 : 0xF0102A44);
        int border = !active ? 0xFF5A6A78 : (selected || isHoveredOrFocused()) ? 0xFF59E0F0 : 0xFF1C6B82;
        g.fill(getX(), getY(), getX() + width, getY() + height, fill);
        Palette.outline(g, getX(), getY(), width, height, border);
        int textColor = !active ? 0xFF5A6A78 : 0xFFFFFFFF;
        g.drawCenteredString(Minecraft.getInstance().font,
                getMessage(), getX() + width / 2, getY() + (height - 8) / 2, textColor);
    }
}
