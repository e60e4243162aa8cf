/*
 * Lists every registered attribute not in the exclude set, sorted by its translated display name,
 * and narrows the list as the user types into a search box. The query is matched against the
 * lowercased name or the id, and every change rebuilds the shown list and jumps back to the top.
 * Rows are painted straight from scroll in render, so scrolling only moves the index and needs no
 * widget rebuild. A left click on a row hands that row's id to onPick, and the screen itself stays
 * open.
 */
package com.welteto.client.ui.editor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** Searchable picker over the attribute registry. Passes the chosen id to the callback. */
class AttributePickerScreen extends EditorPanel {
  private static final int ROW_H = 14;
  private static final int LIST_TOP = 44;

  /**
   * The display name is resolved once here, so sorting and filtering don't translate it again on
   * every keystroke.
   */
  private record Entry(String id, String name) {}

  private final List<Entry> all = new ArrayList<>();
  private List<Entry> shown = List.of();
  private final Consumer<String> onPick;
  private String query = "";

  AttributePickerScreen(Screen parent, Set<String> exclude, Consumer<String> onPick) {
    super(Component.literal("Choose an attribute"), parent);
    this.onPick = onPick;
    for (ResourceLocation key : BuiltInRegistries.ATTRIBUTE.keySet()) {
      String id = key.toString();
      // Excluded ids never enter all, so no search can bring them back.
      if (!exclude.contains(id)) all.add(new Entry(id, attributeName(id)));
    }
    all.sort(Comparator.comparing(Entry::name, String.CASE_INSENSITIVE_ORDER));
    filter();
  }

  /** Human-friendly name for an attribute id (e.g. "Max Health"). */
  static String attributeName(String id) {
    ResourceLocation rl = ResourceLocation.tryParse(id);
    Attribute attr = rl == null ? null : BuiltInRegistries.ATTRIBUTE.get(rl);
    return attr == null ? id : Component.translatable(attr.getDescriptionId()).getString();
  }

  private void filter() {
    String q = query.toLowerCase(Locale.ROOT);
    shown =
        all.stream()
            .filter(
                e ->
                    e.name.toLowerCase(Locale.ROOT).contains(q)
                        || e.id.contains(q))
            .toList();
    // Reset to the top because the old offset may point past the end of a shorter result.
    scroll = 0;
  }

  @Override
  protected int listSize() {
    return shown.size();
  }

  @Override
  protected int visibleRows() {
    // Counts the rows that fit below the search box with a 10px bottom margin, at least one; at
    // the full 300px height that is (300 - 44 - 10) / 14 = 17.
    return Math.max(1, (panelH - LIST_TOP - 10) / ROW_H);
  }

  @Override
  protected void init() {
    layout(320, 300);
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
    // Clamped to 0..shown.size() - visibleRows(), so 30 matches with 17 visible rows allow offsets
    // 0 to 13.
    scroll =
        Math.max(0, Math.min(Math.max(0, shown.size() - visibleRows()), scroll + (dy > 0 ? -1 : dy < 0 ? 1 : 0)));
    return true;
  }

  private int rowAt(double mx, double my) {
    // Only the list's column and the area below the search box count as rows.
    if (mx < left + 12 || mx > left + panelW - 12 || my < top + LIST_TOP) return -1;
    int i = scroll + (int) ((my - top - LIST_TOP) / ROW_H);
    // A cursor 30px under the list top is row 30 / 14 = 2, giving index scroll + 2; that index is
    // rejected when it is past the last match or below the last visible row.
    return i < Math.min(shown.size(), scroll + visibleRows()) ? i : -1;
  }

  @Override
  public boolean mouseClicked(double mx, double my, int button) {
    int i = rowAt(mx, my);
    if (button == 0 && i >= 0) {
      onPick.accept(shown.get(i).id);
      return true;
    }
    return super.mouseClicked(mx, my, button);
  }

  @Override
  public void render(GuiGraphics g, int mx, int my, float pt) {
    super.render(g, mx, my, pt);
    int hover = rowAt(mx, my);
    int y = top + LIST_TOP;
    for (int i = scroll; i < Math.min(shown.size(), scroll + visibleRows()); i++) {
      Entry e = shown.get(i);
      if (i == hover) g.fill(left + 10, y - 2, left + panelW - 10, y - 2 + ROW_H, 0x6035D0E8);
      g.drawString(font, e.name, left + 14, y, 0xFFFFFFFF, false);
      // The id is trimmed to under half the panel width and right-aligned, so it stays clear of
      // the name on the left.
      String id = font.plainSubstrByWidth(e.id, panelW / 2 - 20);
      g.drawString(font, id, left + panelW - 14 - font.width(id), y, 0xFFAFC7D6, false);
      y += ROW_H;
    }
    if (shown.isEmpty()) {
      g.drawString(font, "No attributes match.", left + 14, top + LIST_TOP, 0xFFAFC7D6, false);
    }
  }
}
