// Stand-in for the host (Minecraft 1.21.1): a one-line text box; typing and Backspace work at the end of the text.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private int textColor = 0xE0E0E0;
    private boolean editable = true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    /** Ignored when the filter refuses the text; cut to the max length. */
    public void setValue(String text) {
        if (filter.test(text)) change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setTextColor(int color) { this.textColor = color; }

    public void setEditable(boolean editable) { this.editable = editable; }

    public void setHint(Component hint) { this.hint = hint; }

    private void change(String text) {
        value = text;
        if (responder != null) responder.accept(text);
    }

    private boolean canConsumeInput() { return visible && isFocused() && editable; }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || c < ' ' || c == 127 || c == '\u00a7') return false;
        String next = value + c;
        if (next.length() <= maxLength && filter.test(next)) change(next);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Backspace (key 259) is handled here, and it always removes the last character;
        // Minecraft's EditBox also handles arrows, Home, End, Delete and Ctrl shortcuts, and edits
        // at its cursor.
        if (!canConsumeInput() || keyCode != 259) return false;
        String next = value.isEmpty() ? value : value.substring(0, value.length() - 1);
        if (!next.equals(value) && filter.test(next)) change(next);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int ty = y + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.drawString(font, hint.getString(), x + 4, ty, 0x707070, true);
            return;
        }
        String shown = value;
        while (!shown.isEmpty() && font.width(shown) > width - 8) shown = shown.substring(1);
        g.drawString(font, shown + (canConsumeInput() ? "_" : ""), x + 4, ty, editable ? textColor : 0x707070, true);
    }
}
