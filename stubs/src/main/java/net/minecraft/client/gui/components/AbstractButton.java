// Stand-in for the host (Minecraft 1.21.1): a widget that acts when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    /**
     * Only a click presses it here; Minecraft's buttons also press on Enter or Space when focused.
     */
    @Override public void onClick(double mouseX, double mouseY) { onPress(); }

    protected void defaultButtonNarrationText(NarrationElementOutput output) {}
}
