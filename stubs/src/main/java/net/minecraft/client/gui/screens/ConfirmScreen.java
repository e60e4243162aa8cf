// Stand-in for the host (Minecraft 1.21.1): a question with Yes and No; the answer goes to the callback (Escape answers No).
package net.minecraft.client.gui.screens;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Wraps the message to the screen width less 50, places Yes and No below it, and passes the chosen
 * answer, or false on close, to the callback.
 */
public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    private List<FormattedCharSequence> lines() { return font.split(message, width - 50); }

    @Override
    protected void init() {
        int y = Math.max(height / 6 + 96, Math.min(90 + lines().size() * 9 + 20, height - 24));
        addRenderableWidget(new Choice(width / 2 - 155, y, Component.literal("Yes"), true));
        addRenderableWidget(new Choice(width / 2 + 5, y, Component.literal("No"), false));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 70, 0xFFFFFFFF);
        int y = 90;
        for (FormattedCharSequence line : lines()) {
            g.drawString(font, line, width / 2 - font.width(line.text()) / 2, y, 0xFFFFFFFF, true);
            y += 9;
        }
    }

    @Override public void onClose() { callback.accept(false); }

    private class Choice extends AbstractButton {
        private final boolean answer;

        Choice(int x, int y, Component label, boolean answer) {
            super(x, y, 150, 20, label);
            this.answer = answer;
        }

        @Override public void onPress() { callback.accept(answer); }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Flat fills stand in for the game's textured button sprites.
            g.fill(getX(), getY(), getX() + width, getY() + height, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF000000);
            g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF6F6F6F);
            g.drawCenteredString(font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, 0xFFFFFFFF);
        }
    }
}
