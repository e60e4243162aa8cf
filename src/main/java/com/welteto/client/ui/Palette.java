package com.welteto.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/** The panel style's shared drawing: a dark blue body with cyan edges, as PanelButton uses them. */
public final class Palette {
    private Palette() {}

    /** Low alpha: StatusScreen and ConfigInfoScreen draw the panel over their widgets. */
    private static final int BODY = 0x40102A44;
    private static final int EDGE = 0xFF59E0F0;

    /** Translucent body and cyan frame. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, BODY);
        outline(g, x, y, w, h, EDGE);
    }

    /** A 1 px frame inside the box. */
    public static void outline(GuiGraphics g, int x, int y, int w, int h, int colour) {
        g.fill(x, y, x + w, y + 1, colour);
        g.fill(x, y + h - 1, x + w, y + h, colour);
        g.fill(x, y + 1, x + 1, y + h - 1, colour);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, colour);
    }
}
