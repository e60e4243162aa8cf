/*
 * Shows every registered item except air as an icon grid that filters on each keystroke in the
 * search box, with the hovered item highlighted and its tooltip drawn. Scrolling works in whole
 * grid rows: scroll is a row offset, and render and hit testing both turn it into a list index by
 * multiplying by cols(). A left click on a cell hands that item's id to onPick.
 */
package com.welteto.client.ui.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Searchable grid of every item in the registry. Returns the chosen item id. */
class ItemPickerScreen extends EditorPanel {
  private static final int CELL = 18;
  private static final int GRID_TOP = 44;

  /**
   * search holds the lowercased hover name and id joined by a space, built once so that filtering
   * is a plain contains.
   */
  private record Entry(ItemStack stack, String id, String search) {}

  private final List<Entry> all = new ArrayList<>();
  private List<Entry> shown = List.of();
  private final Consumer<String> onPick;
  private String query = "";

  ItemPickerScreen(Screen parent, Consumer<String> onPick) {
    super(Component.literal("Choose an item icon"), parent);
    this.onPick = onPick;
    for (Item item : BuiltInRegistries.ITEM) {
      if (item == Items.AIR) continue;
      ItemStack stack = new ItemStack(item);
      String id = BuiltInRegistries.ITEM.getKey(item).toString();
      all.add(new Entry(stack, id, (stack.getHoverName().getString() + " " + id).toLowerCase(Locale.ROOT)));
    }
    filter();
  }

  private void filter() {
    String q = query.toLowerCase(Locale.ROOT);
    shown = all.stream().filter(e -> e.search.contains(q)).toList();
    scroll = 0;
  }

  private int cols() {
    // Gives 17 columns at the full 340px width.
    return Math.max(1, (panelW - 24) / CELL);
  }

  @Override
  protected int listSize() {
    // Row count rounded up; 40 matches at 17 columns need (40 + 16) / 17 = 3 rows.
    return (shown.size() + cols() - 1) / cols();
  }

  @Override
  protected int visibleRows() {
    return Math.max(1, (panelH - GRID_TOP - 10) / CELL);
  }

  @Override
  protected void init() {
    layout(340, 300);
    EditBox search = box(left + 12, top + 22, panelW - 24, query);
    search.setHint(Component.literal("Search name or id..."));
    search.setResponder(
        s -> {
          query = s;
          filter();
        });
    addRenderableWidget(search);
    setInitialFocus(search);
  }

  @Override
  public boolean mouseScrolled(double mx, double my, double dx, double dy) {
    // Clamped so the last page of rows stays full when there are more rows than fit.
    scroll =
        Math.max(0, Math.min(Math.max(0, listSize() - visibleRows()), scroll + (dy > 0 ? -1 : dy < 0 ? 1 : 0)));
    return true;
  }

  private int indexAt(double mx, double my) {
    int gx = (int) (mx - left - 12), gy = (int) (my - top - GRID_TOP);
    if (gx < 0 || gy < 0 || gx >= cols() * CELL || gy >= visibleRows() * CELL) return -1;
    // With 17 columns, scroll 2, and the cursor 40px down and 60px across, the cell is row 2,
    // column 3, so the index is (2 + 2) * 17 + 3 = 71.
    int i = (scroll + gy / CELL) * cols() + gx / CELL;
    return i < shown.size() ? i : -1;
  }

  @Override
  public boolean mouseClicked(double mx, double my, int button) {
    int i = indexAt(mx, my);
    if (button == 0 && i >= 0) {
      onPick.accept(shown.get(i).id);
      return true;
    }
    return super.mouseClicked(mx, my, button);
  }

  @Override
  public void render(GuiGraphics g, int mx, int my, float pt) {
    super.render(g, mx, my, pt);
    int hover = indexAt(mx, my);
    int first = scroll * cols(), last = Math.min(shown.size(), first + visibleRows() * cols());
    for (int i = first; i < last; i++) {
      int x = left + 12 + ((i - first) % cols()) * CELL;
      int y = top + GRID_TOP + ((i - first) / cols()) * CELL;
      if (i == hover) g.fill(x, y, x + CELL, y + CELL, 0x6035D0E8);
      // Offset by one pixel to centre the 16px item in its 18px cell.
      g.renderItem(shown.get(i).stack, x + 1, y + 1);
    }
    if (hover >= 0) {
      // Drawn after the grid so the tooltip sits on top of the icons.
      g.renderTooltip(font, shown.get(hover).stack, mx, my);
    }
  }
}
