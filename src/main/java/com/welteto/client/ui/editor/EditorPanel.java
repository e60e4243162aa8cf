/*
 * Base for the editor screens: layout centres a panel clamped to the window, renderBackground
 * paints it with its title, and subclasses place widgets inside left, top, panelW and panelH.
 * Number boxes filter keystrokes, pass parsed values to a callback and track text that does not
 * parse in invalid. The default scrolling clamps scroll to listSize() minus visibleRows() and
 * rebuilds the widgets, which suits screens that create one widget set per visible row.
 */
package com.welteto.client.ui.editor;

import com.welteto.client.ui.Palette;

import java.util.HashSet;
import java.util.Set;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Shared chrome for the editor screens: a centered panel drawn with {@link Palette}, its title, number fields and list scrolling. */
abstract class EditorPanel extends Screen {
  /**
   * Screen to return to from onClose.
   */
  protected final Screen parent;
  protected int left, top, panelW, panelH;
  protected int scroll;
  /** Number boxes whose current text does not parse as a number (excluded from Save). */
  protected final Set<EditBox> invalid = new HashSet<>();

  protected EditorPanel(Component title, Screen parent) {
    super(title);
    this.parent = parent;
  }

  protected void layout(int w, int h) {
    // Every init rebuilds the boxes, so marks on the old instances are dropped; the new boxes
    // start from values that already parsed.
    invalid.clear();
    // Keeps 8px of margin on each side when the window is smaller than the requested size.
    panelW = Math.min(w, width - 16);
    panelH = Math.min(h, height - 16);
    left = (width - panelW) / 2;
    top = (height - panelH) / 2;
  }

  /** Total rows in the scrolling list; override when the screen has one. */
  protected int listSize() {
    return 0;
  }

  /** Rows that fit in the list area. */
  protected int visibleRows() {
    return 1;
  }

  @Override
  public boolean mouseScrolled(double mx, double my, double dx, double dy) {
    int max = Math.max(0, listSize() - visibleRows());
    // A zero dy leaves scroll alone, and widgets are rebuilt only on a real change.
    int next = Math.max(0, Math.min(max, scroll + (dy > 0 ? -1 : dy < 0 ? 1 : 0)));
    if (next != scroll) {
      scroll = next;
      rebuildWidgets();
    }
    return true;
  }

  @Override
  public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
    super.renderBackground(g, mx, my, pt);
    Palette.panel(g, left, top, panelW, panelH);
    g.drawCenteredString(font, title, left + panelW / 2, top + 8, 0xFFFFFFFF);
  }

  /** An EditBox accepting only (negative-allowed) integers. {@code set} gets the parsed value. */
  protected EditBox intBox(int x, int y, int w, int value, IntConsumer set) {
    EditBox b = box(x, y, w, Integer.toString(value));
    // Up to nine digits keeps every accepted text inside int range; empty text or a lone minus
    // passes the filter but fails to parse and marks the box invalid.
    b.setFilter(s -> s.matches("-?\\d{0,9}"));
    b.setResponder(
        s -> {
          try {
            set.accept(Integer.parseInt(s));
            ok(b);
          } catch (NumberFormatException e) {
            bad(b);
          }
        });
    return b;
  }

  protected EditBox doubleBox(int x, int y, int w, double value, DoubleConsumer set) {
    EditBox b = box(x, y, w, fmt(value));
    // Same shape with up to six fraction digits; text such as "3." parses and counts as valid.
    b.setFilter(s -> s.matches("-?\\d{0,9}(\\.\\d{0,6})?"));
    b.setResponder(
        s -> {
          try {
            set.accept(Double.parseDouble(s));
            ok(b);
          } catch (NumberFormatException e) {
            bad(b);
          }
        });
    return b;
  }

  protected EditBox box(int x, int y, int w, String value) {
    // The value is set before any filter is attached, so the initial text is never rejected.
    EditBox b = new EditBox(font, x, y, w, 14, Component.empty());
    b.setMaxLength(64);
    b.setValue(value);
    return b;
  }

  private void ok(EditBox b) {
    invalid.remove(b);
    b.setTextColor(0xE0E0E0);
  }

  private void bad(EditBox b) {
    invalid.add(b);
    b.setTextColor(0xFF5555);
  }

  static String fmt(double v) {
    // Whole values under 1e9 are printed as plain digits plus ".0", so 1e7 shows as 10000000.0,
    // which the box filter matches, rather than the 1.0E7 that Double.toString gives.
    return (v == Math.rint(v) && Math.abs(v) < 1e9)
        ? Long.toString((long) v) + ".0"
        : Double.toString(v);
  }

  /** Draws a field label, nudged down to line up with a 14px box on the same row. */
  protected void label(GuiGraphics g, String text, int x, int y) {
    g.drawString(font, text, x, y + 3, 0xFFAFC7D6, false);
  }

  @Override
  public void onClose() {
    minecraft.setScreen(parent);
  }
}
