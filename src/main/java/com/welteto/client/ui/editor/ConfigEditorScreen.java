/*
 * Loads the config into a ConfigDraft, shows the world settings as toggles and number boxes, and
 * lists the stats with per-row edit, reorder and delete buttons. Every widget writes straight into
 * the draft, and the row buttons capture their list index, so any change to the list order or to
 * scroll recreates them through rebuildWidgets. Validation runs each frame in render, which
 * enables Save only when problems() is empty and shows the first problem. Saving writes the draft,
 * asks a running integrated server to reload, and returns to the parent; closing compares the
 * draft with the snapshot taken at open time and asks before it discards edits.
 */
package com.welteto.client.ui.editor;

import com.google.gson.JsonObject;
import com.welteto.WelteTo;
import com.welteto.client.IconCache;
import com.welteto.client.ui.PanelButton;
import com.welteto.client.ui.StatIcons;
import com.welteto.editor.ConfigDraft;
import com.welteto.editor.ConfigFiles;
import com.welteto.network.ScServerHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Graphical editor for {@code welteto.json}: the main config screen with world-level settings
 * and the stat list. Edits a {@link ConfigDraft} and writes it on Save. Per-row up/down ordering
 * and a confirmed delete manage the stat list.
 *
 * <p>When an integrated server is running, a save is applied to it right away.
 */
public class ConfigEditorScreen extends EditorPanel {
  private static final int ROW_H = 20;
  private static final int LIST_TOP = 128;

  private final ConfigDraft draft;
  /**
   * JSON snapshot of the draft as loaded; onClose compares against it to tell whether anything
   * changed.
   */
  private final JsonObject saved;
  private PanelButton save;
  /**
   * Message from a failed write; once set, it is shown in place of validation problems.
   */
  private String error = "";

  /** Builds the right screen for the current config on disk: the live editor when it parses, or a read-only notice when it does not. */
  public static Screen open(Screen parent) {
    // Any failure to read or parse leads to the read-only ConfigErrorScreen, and the constructor
    // is private, so the editor only opens on a draft that loaded.
    try {
      return new ConfigEditorScreen(parent, ConfigDraft.fromJson(ConfigFiles.read(ConfigFiles.configFile())));
    } catch (Exception e) {
      WelteTo.LOG.warn("Config editor could not read welteto.json: {}", e.toString());
      // Some exceptions carry no message, so their toString is shown instead.
      return new ConfigErrorScreen(parent, e.getMessage() == null ? e.toString() : e.getMessage());
    }
  }

  private ConfigEditorScreen(Screen parent, ConfigDraft draft) {
    super(Component.literal("Status Codex Config"), parent);
    this.draft = draft;
    this.saved = draft.toJson();
    // Preload sidecar icon bytes so they render as soon as the screen opens.
    for (ConfigDraft.Stat s : draft.stats) {
      // Only images not already cached are read, and a null read leaves the cache untouched.
      if (!s.iconImage.isEmpty() && IconCache.get(s.iconImage) == null) {
        byte[] png = ConfigFiles.readIcon(ConfigFiles.iconsDir(), s.iconImage);
        if (png != null) IconCache.put(s.iconImage, png);
      }
    }
  }

  @Override
  protected int listSize() {
    return draft.stats.size();
  }

  @Override
  protected int visibleRows() {
    // At the full 320px height this gives (320 - 128 - 52) / 20 = 7 rows; the 52px leaves room for
    // the error line and the action bar.
    return Math.max(1, (panelH - LIST_TOP - 52) / ROW_H);
  }

  protected void init() {
    layout(380, 320);
    int x1 = left + 12;
    int x2 = left + panelW / 2 + 6;
    int fw = 54; // numeric field width
    // Pushes each number box to the right end of its half column, 12px short of the column edge,
    // so the label drawn in render fits on its left; with panelW 380 a box starts 106px into the
    // column.
    int bx1 = x1 + panelW / 2 - 18 - fw - 12; // left-aligned label, number pushed right
    int bx2 = x2 + panelW / 2 - 18 - fw - 12;
    // Rows are 16px apart; the first row holds the XP source toggle, whose flip turns mod into
    // vanilla and any other value into mod.
    int y = top + 24;

    // World settings.
    addRenderableWidget(
        toggle(
            x1,
            y,
            panelW / 2 - 18,
            "XP source: ",
            () -> draft.xpSource,
            () -> draft.xpSource = "mod".equals(draft.xpSource) ? "vanilla" : "mod"));
    // A box value reaches the draft only when it parses; the labels for these boxes are drawn in
    // render at matching positions, not added as widgets.
    addRenderableWidget(intBox(bx2, y, fw, draft.pointsPerLevel, v -> draft.pointsPerLevel = v));
    y += 16;
    addRenderableWidget(intBox(bx1, y, fw, draft.maxLevel, v -> draft.maxLevel = v));
    addRenderableWidget(intBox(bx2, y, fw, draft.statCap, v -> draft.statCap = v));
    y += 16;
    addRenderableWidget(intBox(bx1, y, fw, draft.xpBase, v -> draft.xpBase = v));
    addRenderableWidget(doubleBox(bx2, y, fw, draft.xpGrowth, v -> draft.xpGrowth = v));
    y += 16;
    addRenderableWidget(doubleBox(bx1, y, fw, draft.xpPerMobMaxHealth, v -> draft.xpPerMobMaxHealth = v));
    addRenderableWidget(
        onOff(x2, y, panelW / 2 - 18, "Allow respec", () -> draft.allowRespec, () -> draft.allowRespec = !draft.allowRespec));
    y += 16;
    addRenderableWidget(
        onOff(x1, y, panelW / 2 - 18, "Auto level-up", () -> draft.autoLevelUp, () -> draft.autoLevelUp = !draft.autoLevelUp));
    addRenderableWidget(
        onOff(
            x2,
            y,
            panelW / 2 - 18,
            "Hide vanilla XP bar",
            () -> draft.hideVanillaXpBar,
            () -> draft.hideVanillaXpBar = !draft.hideVanillaXpBar));

    // Stat list header with the add button.
    addRenderableWidget(
        new PanelButton(
            left + panelW - 92,
            top + LIST_TOP - 20,
            80,
            14,
            Component.literal("+ Add Stat"),
            () -> {
              ConfigDraft.Stat added = draft.addStat("New Stat");
              // The new stat is already in the draft before its editor opens.
              minecraft.setScreen(new StatEditorScreen(this, draft, added));
            }));

    // Stat rows in view.
    int rows = visibleRows();
    // Pulls scroll back into range after the list shrinks or the window grows; the outer max keeps
    // it at 0 when every stat fits.
    scroll = Math.max(0, Math.min(scroll, draft.stats.size() - rows));
    int rowY = top + LIST_TOP;
    for (int i = scroll; i < Math.min(draft.stats.size(), scroll + rows); i++) {
      // Captured per row so each button acts on the index it was built for; the widgets are
      // rebuilt whenever that index could change.
      int idx = i;
      ConfigDraft.Stat s = draft.stats.get(i);
      int bx = left + panelW - 12;
      addRenderableWidget(new PanelButton(bx - 18, rowY, 18, 16, Component.literal("✕"), () -> confirmDelete(idx)));
      PanelButton down = new PanelButton(bx - 18 - 20, rowY, 18, 16, Component.literal("↓"), () -> move(idx, 1));
      // Disabling the arrows at the ends keeps move from swapping past either end of the list.
      down.active = idx < draft.stats.size() - 1;
      addRenderableWidget(down);
      PanelButton up = new PanelButton(bx - 18 - 40, rowY, 18, 16, Component.literal("↑"), () -> move(idx, -1));
      up.active = idx > 0;
      addRenderableWidget(up);
      // Opens the stat editor on this row's stat object, with this screen as its parent.
      addRenderableWidget(
          new PanelButton(
              bx - 18 - 40 - 42,
              rowY,
              40,
              16,
              Component.literal("Edit"),
              () -> minecraft.setScreen(new StatEditorScreen(this, draft, s))));
      rowY += ROW_H;
    }

    // Action bar.
    int fy = top + panelH - 24;
    addRenderableWidget(
        new PanelButton(
            left + 12,
            fy,
            90,
            16,
            Component.literal("Open Folder"),
            () -> Util.getPlatform().openPath(ConfigFiles.configFile().toAbsolutePath().getParent())));
    addRenderableWidget(new PanelButton(left + panelW - 142, fy, 62, 16, Component.literal("Cancel"), this::onClose));
    // Kept in a field so render can enable it only while problems() is empty.
    save = new PanelButton(left + panelW - 74, fy, 62, 16, Component.literal("Save"), this::save);
    addRenderableWidget(save);
  }

  /**
   * The button is built with no action and instead overrides onPress to run flip and then relabel
   * itself from the new value, so its text always shows the current draft setting.
   */
  private PanelButton toggle(int x, int y, int w, String prefix, Supplier<String> value, Runnable flip) {
    return new PanelButton(x, y, w, 14, Component.literal(prefix + value.get()), null) {
      @Override
      public void onPress() {
        flip.run();
        setMessage(Component.literal(prefix + value.get()));
      }
    };
  }

  private PanelButton onOff(int x, int y, int w, String label, BooleanSupplier value, Runnable flip) {
    // Boolean settings reuse toggle by mapping the value to ON or OFF after a colon.
    return toggle(x, y, w, label + ": ", () -> value.getAsBoolean() ? "ON" : "OFF", flip);
  }

  private void move(int idx, int dir) {
    // Callers only pass a dir whose target is inside the list, because the up and down arrows are
    // disabled at the ends.
    Collections.swap(draft.stats, idx, idx + dir);
    // Rebuilds the rows so each button's captured index matches the new order.
    rebuildWidgets();
  }

  private void confirmDelete(int idx) {
    ConfigDraft.Stat s = draft.stats.get(idx);
    minecraft.setScreen(
        new ConfirmScreen(
            yes -> {
              // Returning to this screen runs init again, which rebuilds the rows and clamps
              // scroll again after the removal.
              if (yes) draft.stats.remove(idx);
              minecraft.setScreen(this);
            },
            Component.literal("Delete stat \"" + s.name + "\"?"),
            Component.literal(
                "Players keep the points they put in it. Adding a stat with id '"
                    + s.id
                    + "' again gives them back.")));
  }

  private List<String> problems() {
    List<String> p = new ArrayList<>();
    // Bad text in any number box blocks saving, even though the draft still holds that field's
    // last valid value.
    if (!invalid.isEmpty()) p.add("A number field is not a valid number");
    p.addAll(draft.validate());
    return p;
  }

  private void save() {
    // Repeats the check that render uses to enable Save, so a press can't write a draft with
    // problems.
    if (!problems().isEmpty()) return;
    try {
      // On failure the message stays on screen and the editor stays open with all edits kept.
      ConfigFiles.writeAtomic(ConfigFiles.configFile(), draft.toJson());
    } catch (Exception e) {
      error = "Could not save: " + e.getMessage();
      return;
    }
    IntegratedServer server = minecraft.getSingleplayerServer();
    // The reload is queued onto the server's own thread rather than run from the client thread.
    if (server != null) server.execute(() -> ScServerHandler.reloadAll(server));
    SystemToast.addOrUpdate(
        minecraft.getToasts(),
        SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
        Component.literal("Status Codex"),
        Component.literal(server != null ? "Config saved and applied" : "Config saved"));
    // Goes straight to the parent, skipping onClose and its unsaved-changes check.
    minecraft.setScreen(parent);
  }

  @Override
  public void onClose() {
    // Compares the full JSON, so edits that return a value to its original leave nothing to
    // confirm.
    if (draft.toJson().equals(saved)) {
      minecraft.setScreen(parent);
      return;
    }
    minecraft.setScreen(
        new ConfirmScreen(
            yes -> minecraft.setScreen(yes ? parent : this),
            Component.literal("Discard changes?"),
            Component.literal("Your edits have not been saved.")));
  }

  @Override
  public void render(GuiGraphics g, int mx, int my, float pt) {
    List<String> p = problems();
    // Null until init has run.
    if (save != null) save.active = p.isEmpty();
    super.render(g, mx, my, pt);

    // labels to the left of the number fields
    int x1 = left + 12;
    int x2 = left + panelW / 2 + 6;
    // These coordinates mirror the box rows laid out in init; moving a box there means moving its
    // label here.
    int y = top + 24;
    label(g, "Points per level", x2, y);
    y += 16;
    label(g, "Max level (0 = none)", x1, y);
    label(g, "Stat cap (0 = none)", x2, y);
    y += 16;
    label(g, "XP curve base", x1, y);
    label(g, "XP curve growth", x2, y);
    y += 16;
    label(g, "XP per mob max HP", x1, y);

    // stat list
    g.drawString(font, "Stats (" + draft.stats.size() + ")", left + 12, top + LIST_TOP - 16, 0xFF59E0F0, false);
    int rowY = top + LIST_TOP;
    int rows = visibleRows();
    for (int i = scroll; i < Math.min(draft.stats.size(), scroll + rows); i++) {
      ConfigDraft.Stat s = draft.stats.get(i);
      StatIcons.draw(
          g, ResourceLocation.tryParse(s.icon), s.iconImage, left + 12, rowY);
      g.drawString(font, s.name, left + 32, rowY + 1, 0xFFFFFFFF, false);
      g.drawString(font, s.id + " · " + s.attributes.size() + " attribute(s)", left + 32, rowY + 10, 0xFFAFC7D6, false);
      rowY += ROW_H;
    }
    if (draft.stats.size() > rows) {
      g.drawString(
          font,
          "scroll: " + (scroll + 1) + "-" + Math.min(draft.stats.size(), scroll + rows) + " of " + draft.stats.size(),
          left + 90,
          top + LIST_TOP - 16,
          0xFFAFC7D6,
          false);
    }

    // Only one message fits, so a write error wins over the first validation problem.
    String msg = !error.isEmpty() ? error : (p.isEmpty() ? "" : p.get(0));
    if (!msg.isEmpty()) {
      g.drawString(font, font.plainSubstrByWidth(msg, panelW - 24), left + 12, top + panelH - 38, 0xFFFF6666, false);
    }
  }
}
