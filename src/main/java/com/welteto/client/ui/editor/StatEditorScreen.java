/*
 * Editor panel for a single stat in the config draft: it edits the stat's name, id, max points,
 * icon (an item or an imported PNG) and its list of per-point attribute amounts. Every widget
 * writes straight into the shared ConfigDraft.Stat, so there is no separate save step; Done just
 * closes the panel. init builds the widgets and is re-run through rebuildWidgets whenever the
 * button set or the visible attribute rows change. render draws the labels and attribute names for
 * the same scroll window that init created boxes for. Icon images arrive from a native file dialog
 * or from files dropped on the window, and both go through importIcon.
 */
package com.welteto.client.ui.editor;

import com.welteto.WelteTo;
import com.welteto.client.IconCache;
import com.welteto.client.ui.PanelButton;
import com.welteto.client.ui.StatIcons;
import com.welteto.editor.ConfigDraft;
import com.welteto.editor.ConfigFiles;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/** Edit one stat: name, id, icon, cap, and its per-point attributes -- each with its own amount. */
class StatEditorScreen extends EditorPanel {

    private final ConfigDraft draft;
    private final ConfigDraft.Stat stat;
    private boolean autoId;
    private boolean settingId;
    private String status = "";
    private boolean statusIsError;

    private EditBox idBox;

    StatEditorScreen(ConfigEditorScreen parent, ConfigDraft draft, ConfigDraft.Stat stat) {
        super(Component.literal("Edit Stat"), parent);
        this.draft = draft;
        this.stat = stat;
        // Auto-id mode starts on only when the id is unlocked and still equals what deriveId gives
        // for the current name, so an id the user already customised is not overwritten by later
        // name edits.
        this.autoId = !stat.idLocked && stat.id.equals(ConfigDraft.deriveId(stat.name, otherIds()));
    }

    /**
     * Collects every other stat's id, skipping this stat by reference, so deriveId can avoid
     * clashing with ids already in use.
     */
    private Set<String> otherIds() {
        Set<String> ids = new HashSet<>();
        for (ConfigDraft.Stat s : draft.stats) {
            if (s == stat) {
                continue;
            }
            ids.add(s.id);
        }
        return ids;
    }

    private static final int ROW_H = 18;
    private static final int LIST_TOP = 134;

    @Override
    protected int listSize() {
        return stat.attributes.size();
    }

    @Override
    protected int visibleRows() {
        // Rows that fit below the list header, leaving 44 pixels for the footer; for panelH 320
        // that is (320 - 134 - 44) / 18 = 7. It is never less than 1, so the list always shows at
        // least one row.
        return Math.max(1, (panelH - LIST_TOP - 44) / ROW_H);
    }

    @Override
    protected void init() {
        layout(380, 320);
        int fx = left + 110;
        int fw = panelW - 122;

        addRenderableWidget(new PanelButton(left + 40, top + 24, 70, 16,
                Component.literal("Item..."),
                () -> minecraft.setScreen(new ItemPickerScreen(this, id -> {
                    // Picking an item clears any imported image, so only the item is stored as the
                    // icon.
                    stat.icon = id;
                    stat.iconImage = "";
                    minecraft.setScreen(this);
                }))));

        addRenderableWidget(new PanelButton(left + 114, top + 24, 70, 16,
                Component.literal("Image..."),
                this::chooseImage));
        // The remove button exists only while an image is set; init runs again after removal, so
        // the button disappears.
        if (!stat.iconImage.isEmpty()) {
            addRenderableWidget(new PanelButton(left + 188, top + 24, 90, 16,
                    Component.literal("Remove image"),
                    () -> {
                        stat.iconImage = "";
                        rebuildWidgets();
                    }));
        }

        EditBox name = box(fx, top + 46, fw, stat.name);
        name.setResponder(s -> {
            stat.name = s;
            if (autoId) {
                // settingId marks this setValue as programmatic, so the id box's responder keeps
                // autoId on instead of treating the change as a manual edit.
                settingId = true;
                idBox.setValue(ConfigDraft.deriveId(s, otherIds()));
                settingId = false;
            }
        });
        addRenderableWidget(name);

        idBox = box(fx, top + 64, fw, stat.id);
        // A locked id is shown greyed out and read-only, and no responder is attached, so stat.id
        // can never change here.
        if (stat.idLocked) {
            idBox.setEditable(false);
            idBox.setTextColor(0x909090);
        } else {
            // The filter rejects any input containing characters outside lowercase letters, digits
            // and underscore.
            idBox.setFilter(s -> s.matches("[a-z0-9_]*"));
            idBox.setResponder(s -> {
                stat.id = s;
                // Any id typed by the user switches auto-id off for the rest of this screen's
                // life.
                if (!settingId) {
                    autoId = false;
                }
            });
        }
        addRenderableWidget(idBox);

        addRenderableWidget(intBox(fx, top + 82, 60, stat.maxPoints, v -> stat.maxPoints = v));

        // Scrolling attribute rows: name + amount box + remove. + Add is pinned to the header.
        addRenderableWidget(new PanelButton(left + panelW - 112, top + LIST_TOP - ROW_H, 100, 14,
                Component.literal("+ Add Attribute"), () -> {
            Set<String> have = new HashSet<>();
            for (ConfigDraft.Attr a : stat.attributes) {
                have.add(a.attribute);
            }
            minecraft.setScreen(new AttributePickerScreen(this, have, id -> {
                ConfigDraft.Attr a = new ConfigDraft.Attr();
                a.attribute = id;
                a.perPoint = 1.0;
                stat.attributes.add(a);
                // Scrolls so the new last row is visible; with 9 attributes and 7 rows, scroll
                // becomes 2. init clamps the value again when the screen is shown.
                scroll = Math.max(0, stat.attributes.size() - visibleRows());
                minecraft.setScreen(this);
            }));
        }));
        int rows = visibleRows();
        // Clamps scroll after deletions or resizes; with 10 attributes and 7 rows the maximum is
        // 3, and when the list holds fewer attributes than rows the negative bound becomes 0.
        scroll = Math.max(0, Math.min(scroll, stat.attributes.size() - rows));
        int y = top + LIST_TOP;
        // Only the rows in the scroll window get amount boxes and remove buttons; render draws the
        // matching names with the same bounds.
        for (int i = scroll; i < Math.min(stat.attributes.size(), scroll + rows); i++) {
            ConfigDraft.Attr a = stat.attributes.get(i);
            addRenderableWidget(doubleBox(left + panelW - 150, y, 60, a.perPoint, v -> a.perPoint = v));
            addRenderableWidget(new PanelButton(left + panelW - 30, y, 18, 14, Component.literal("\u2715"), () -> {
                stat.attributes.remove(a);
                rebuildWidgets();
            }));
            y += ROW_H;
        }

        addRenderableWidget(new PanelButton(left + panelW - 74, top + panelH - 24, 62, 16,
                Component.literal("Done"), this::onClose));
    }

    private void chooseImage() {
        status = "Choose a PNG in the file dialog...";
        statusIsError = false;
        // The native dialog blocks until the user answers, so it runs on the background executor.
        // The result is then handled on the client thread, passed as the executor, before the
        // draft or the widgets are touched.
        CompletableFuture.supplyAsync(() -> {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                PointerBuffer filter = stack.mallocPointer(1);
                // flip resets the buffer to position 0 with limit 1, so the dialog sees exactly
                // one filter pattern. The pattern lives on the MemoryStack, which is released when
                // the try block ends.
                filter.put(stack.UTF8("*.png")).flip();
                return TinyFileDialogs.tinyfd_openFileDialog(
                        "Choose icon image", null, filter, "PNG image", false);
            }
        }, Util.backgroundExecutor()).whenCompleteAsync((path, err) -> {
            if (err != null) {
                setStatus("Could not open the file dialog: " + err.getMessage(), true);
                return;
            }
            // A null path means the dialog was cancelled, so the pending prompt is cleared without
            // reporting an error.
            if (path == null) {
                status = "";
                return;
            }
            importIcon(Path.of(path));
        }, minecraft);
    }

    @Override
    public void onFilesDrop(List<Path> paths) {
        for (Path p : paths) {
            // Only the first dropped file whose name ends in .png, compared case-insensitively, is
            // imported. All other dropped files are ignored.
            if (p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png")) {
                importIcon(p);
                return;
            }
        }
        setStatus("Drop a .png file to use it as the icon", true);
    }

    private void importIcon(Path src) {
        try {
            // The PNG is imported into the icons directory under the returned name, then read back
            // from there and registered with IconCache. A false result means the bytes could not
            // be used as an image, and the stat is left unchanged.
            String name = ConfigFiles.importPng(src, ConfigFiles.iconsDir());
            byte[] png = Files.readAllBytes(ConfigFiles.iconsDir().resolve(name));
            if (!IconCache.put(name, png)) {
                setStatus("That image could not be read", true);
                return;
            }
            stat.iconImage = name;
            setStatus("Image saved as icons/" + name, false);
            // Rebuilding adds the Remove image button now that an image is set.
            rebuildWidgets();
        } catch (Exception e) {
            WelteTo.LOG.warn("Icon import failed: {}", e.toString());
            // The exception message is shown when present, otherwise its toString, so the status
            // line is never blank after a failure.
            setStatus(e.getMessage() == null ? e.toString() : e.getMessage(), true);
        }
    }

    private void setStatus(String s, boolean error) {
        status = s;
        statusIsError = error;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        StatIcons.draw(g, ResourceLocation.tryParse(stat.icon),
                stat.iconImage, left + 16, top + 24);
        label(g, "Name", left + 12, top + 46);
        label(g, stat.idLocked
                ? "Id (locked)"
                : "Id", left + 12, top + 64);
        label(g, "Max points", left + 12, top + 82);
        label(g, "0 = use the stat cap", left + 176, top + 82);
        g.drawString(font, "Drop a .png here to use it as the icon", left + 12, top + 100, 0xFFAFC7D6, false);

        g.drawString(font, "Attributes (" + stat.attributes.size() + ")",
                left + 12, top + LIST_TOP - 14, 0xFF59E0F0, false);
        int y = top + LIST_TOP;
        // Attribute names are drawn here rather than as widgets. They are trimmed to panelW - 180
        // pixels so they stay clear of the amount box and the remove button.
        for (int i = scroll; i < Math.min(stat.attributes.size(), scroll + visibleRows()); i++) {
            String n = font.plainSubstrByWidth(
                    AttributePickerScreen.attributeName(stat.attributes.get(i).attribute), panelW - 180);
            g.drawString(font, n, left + 14, y + 3, 0xFFFFFFFF, false);
            g.drawString(font, "per point", left + panelW - 86, y + 3, 0xFFAFC7D6, false);
            y += ROW_H;
        }
        if (stat.attributes.isEmpty()) {
            g.drawString(font, "No attributes yet: this stat gives no bonus.",
                    left + 14, top + LIST_TOP + 3, 0xFFAFC7D6, false);
        }
        if (!status.isEmpty()) {
            // The status text is trimmed to fit beside the Done button, and it is red only for
            // errors.
            g.drawString(font, font.plainSubstrByWidth(status, panelW - 100),
                    left + 12, top + panelH - 20, statusIsError ? 0xFFFF6666 : 0xFFAFC7D6, false);
        }
    }
}
