/*
 * Shows the player's stats as an open book. init lays out one row per stat on the controller's
 * current page, each with minus and plus buttons and an allocation slider, plus Confirm, Clear, an
 * optional Level Up, page arrows and a config button. render draws the book, header and row text
 * each frame. All edits go through StatusController, and every change that alters enabled states
 * calls rebuildWidgets, which reruns init. Network refreshes arrive via scRefresh and are held
 * back while the left button is down, and holding plus or minus repeats the step from render.
 */
package com.welteto.client.ui;

import com.welteto.Config;
import com.welteto.client.ScClientConfig;
import com.welteto.client.ScClientData;
import com.welteto.data.PlayerStats;
import com.welteto.logic.LevelCurve;
import com.welteto.logic.StatRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Open-book status page: fixed-size two-tone book, stat rows, book buttons, +/- hold-repeat. */
public class BookStatusScreen extends Screen implements Refreshable {
    /**
     * Layout in GUI pixels: content width is 340 - 2*6 - 2*10 = 308, and four 30 px rows start at
     * top + 46 and end at top + 166, above the footer row at top + 178.
     */
    private static final int BOOK_W = 340, BOOK_H = 208, COVER = 6, PAGE_MARGIN = 10, ROW_H = 30, ROWS_PER_PAGE = 4;
    private static final float ICON_SCALE = 0.625f; // 16px icon -> 10px
    /**
     * The first repeat fires 2000 ms after the press, then at most once per 60 ms and once per
     * rendered frame.
     */
    private static final long HOLD_DELAY_MS = 2000, REPEAT_MS = 60;

    private final StatusController controller = new StatusController();
    private int left, top, contentX, contentW, colTop;

    /** +/- hold-repeat state. */
    private String heldStatId = null;          // stat id being held, if any
    private int heldDir = 0;                   // +1 or -1
    private long heldStartMs = 0;
    private long lastRepeatMs = 0;
    /**
     * True between a left press and its release; scRefresh uses it to postpone rebuilds.
     */
    private boolean mouseDown = false;
    /**
     * Set when a refresh arrived while the button was down; mouseReleased then performs the
     * rebuild.
     */
    private boolean pendingRebuild = false;

    public BookStatusScreen() { super(Component.translatable("screen.welteto.title")); }

    @Override public boolean isPauseScreen() { return false; }

    @Override public void scRefresh() {
        // A rebuild destroys our own widgets; deferred until the user lets go of the
        // mouse button. Re-sync broadcasts routinely arrive mid-click.
        if (mouseDown) pendingRebuild = true;
        else rebuildWidgets();
    }

    /**
     * Returns false when the controller refuses the step, which also ends a hold-repeat; only
     * accepted steps rebuild.
     */
    private boolean stage(String id) {
        if (!controller.stage(id)) return false;
        rebuildWidgets();          // rebuild so enabled states + text stay right
        return true;
    }

    private boolean unstage(String id) {
        if (!controller.unstage(id)) return false;
        rebuildWidgets();
        return true;
    }

    @Override protected void init() {
        // Centres the book, e.g. a 480 x 320 GUI gives left 70 and top 56, so contentX is 86.
        left = (width - BOOK_W) / 2;
        top = (height - BOOK_H) / 2;
        contentX = left + COVER + PAGE_MARGIN;
        contentW = BOOK_W - COVER * 2 - PAGE_MARGIN * 2;
        colTop = top + 46;
        controller.setRowsPerPage(ROWS_PER_PAGE);

        PlayerStats s = ScClientData.STATS;
        int rowY = colTop;
        for (Config.StatDef def : controller.rows()) {
            String id = def.id();
            int alloc = s.allocated(id);
            int res = s.reserved(id);
            // Buttons are right-aligned, with + at contentX + 290 and - 20 px left of it; the
            // slider below spans 264 px.
            int plusX = contentX + contentW - 18;
            int minusX = plusX - 20;

            // Each lambda captures its own row id, and the hold fields let mouseClicked arm the
            // repeat for this button.
            var minus = new BookButton(minusX, rowY, 18, 14, Component.literal("-"), () -> unstage(id));
            minus.holdId = id; minus.holdDir = -1;
            // Minus works only while this stat has pending points; plus follows
            // controller.canStage.
            minus.active = controller.pendingFor(id) > 0;
            addRenderableWidget(minus);

            var plus = new BookButton(plusX, rowY, 18, 14, Component.literal("+"), () -> stage(id));
            plus.holdId = id; plus.holdDir = 1;
            plus.active = controller.canStage(id);
            addRenderableWidget(plus);

            // The start position is active over allocated, e.g. 7 active of 10 gives 0.7; with
            // nothing allocated it is 0 to avoid dividing by zero, and the slider is disabled.
            double initVal = alloc <= 0 ? 0.0 : (double) StatRules.active(alloc, res) / alloc;
            var slider = new BookSlider(contentX, rowY + 18, contentW - 44, 10, initVal, id, alloc);
            slider.active = alloc > 0;
            addRenderableWidget(slider);

            rowY += ROW_H;
        }

        // The gear button appears only when this client hosts an integrated server.
        if (minecraft.hasSingleplayerServer()) {
            addRenderableWidget(new BookButton(contentX + contentW - 18, top + COVER + 4, 18, 14,
                    Component.literal("\u2699"), () -> minecraft.setScreen(
                    com.welteto.client.ui.editor.ConfigEditorScreen.open(this))));
        }

        // The footer row sits 10 px above the inner page bottom: top + 208 - 6 - 10 - 14 = top +
        // 178.
        int fy = top + BOOK_H - COVER - 10 - 14;
        var confirm = new BookButton(contentX, fy, 66, 14, Component.literal("Confirm"), () -> { controller.confirm(); rebuildWidgets(); });
        confirm.active = controller.pendingSum() > 0;
        addRenderableWidget(confirm);

        var clear = new BookButton(contentX + 70, fy, 50, 14, Component.literal("Clear"), () -> { controller.clearPending(); rebuildWidgets(); });
        clear.active = controller.pendingSum() > 0;
        addRenderableWidget(clear);

        // Manual level-up button, only when the controller makes it visible.
        if (controller.manualLevelUpVisible()) {
            // Unlike Confirm and Clear, this action does not rebuild the widgets itself.
            var levelUp = new BookButton(contentX + 124, fy, 66, 14, Component.literal("Level Up"), controller::requestLevelUp);
            levelUp.active = controller.canLevelUp();
            addRenderableWidget(levelUp);
        }

        // Page buttons live in the footer, right of the action buttons.
        if (controller.pageCount() > 1) {
            // Prev and Next are disabled at the first and last page; each click rebuilds so the
            // rows show the new page.
            var prev = new BookButton(contentX + contentW - 44, fy, 18, 14, Component.literal("<"), () -> { controller.setPage(controller.page() - 1); rebuildWidgets(); });
            prev.active = controller.page() > 0;
            addRenderableWidget(prev);
            var next = new BookButton(contentX + contentW - 18, fy, 18, 14, Component.literal(">"), () -> { controller.setPage(controller.page() + 1); rebuildWidgets(); });
            next.active = controller.page() < controller.pageCount() - 1;
            addRenderableWidget(next);
        }
    }

    private void drawBook(GuiGraphics g) {
        g.fill(left, top, left + BOOK_W, top + BOOK_H, BookPalette.COVER);
        outline(g, left, top, BOOK_W, BOOK_H, BookPalette.COVER_EDGE);
        int px = left + COVER, py = top + COVER, pw = BOOK_W - COVER * 2, ph = BOOK_H - COVER * 2;
        g.fill(px, py, px + pw, py + ph, BookPalette.PAGE);
        outline(g, px, py, pw, ph, BookPalette.PAGE_EDGE);
    }

    /**
     * Draws four 1 px strips inside the rectangle: top, bottom, left and right.
     */
    private static void outline(GuiGraphics g, int x, int y, int w, int h, int c) {
        g.fill(x, y, x + w, y + 1, c);
        g.fill(x, y + h - 1, x + w, y + h, c);
        g.fill(x, y, x + 1, y + h, c);
        g.fill(x + w - 1, y, x + w, y + h, c);
    }

    /** Draws text at 80% by scaling the pose stack (drawString has no scale param). */
    private void drawSmall(GuiGraphics g, String text, int x, int y, int color) {
        // Push and pop keep the scale from leaking into later drawing; the text is placed at x, y
        // before scaling, so only its size shrinks.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(0.8f, 0.8f, 1.0f);
        g.drawString(font, text, 0, 0, color, false);
        g.pose().popPose();
    }

    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        drawBook(g);
    }

    @Override public void render(GuiGraphics g, int mx, int my, float pt) {
        // Hold-repeat: after the delay, repeat the held +/- while the mouse button stays down.
        if (heldStatId != null) {
            long now = System.currentTimeMillis();
            // Example: pressed at t = 0, nothing repeats until a frame at t >= 2000; since
            // lastRepeatMs started at the press, that frame fires at once, and later steps need 60
            // ms gaps.
            if (now - heldStartMs >= HOLD_DELAY_MS && now - lastRepeatMs >= REPEAT_MS) {
                lastRepeatMs = now;
                // Each step rebuilds the widgets and so replaces the held button object, which is
                // why the hold state lives in these fields rather than in the widget.
                boolean ok = heldDir > 0 ? stage(heldStatId) : unstage(heldStatId);
                if (!ok) heldStatId = null; // left the allowed range mid-hold
            }
        }

        super.render(g, mx, my, pt); // background, book, widgets
        g.drawCenteredString(font, title, left + BOOK_W / 2, top + COVER + 6, BookPalette.INK);

        // Until the server config arrives, only the title, the widgets and this notice are drawn.
        if (!ScClientConfig.received) {
            drawSmall(g, "Waiting for server config...", contentX, top + COVER + 24, BookPalette.INK_SECOND);
            return;
        }
        PlayerStats s = ScClientData.STATS;
        // Header — Vanilla XP mode shows total EXP and the next level-up cost;
        // otherwise XP toward the next level.
        String header;
        if (ScClientConfig.vanillaXpMode()) {
            header = "Level " + s.level + "   EXP " + controller.vanillaXpTotal()
                    + "   Next " + controller.levelUpCost() + "   Points " + controller.remainingPoints();
        } else {
            // XP needed for the next level comes from LevelCurve with the synced base and growth;
            // current XP is shown truncated to a whole number.
            long need = LevelCurve.xpToNext(s.level, ScClientConfig.xpBase, ScClientConfig.xpGrowth);
            header = "Level " + s.level + "   XP " + (long) s.xp + "/" + need + "   Points " + controller.remainingPoints();
        }
        drawSmall(g, header, contentX, top + COVER + 22, BookPalette.INK_SECOND);
        g.fill(contentX, top + COVER + 34, contentX + contentW, top + COVER + 35, BookPalette.DIVIDER);

        // The hovered row is remembered and its tooltip drawn after the loop, so it lies over
        // every row.
        Config.StatDef hovered = null; int hoveredActive = 0, hoveredPending = 0;
        int rowY = colTop;
        for (Config.StatDef def : controller.rows()) {
            String id = def.id();
            int alloc = s.allocated(id);
            int res = s.reserved(id);
            int act = StatRules.active(alloc, res);
            int pend = controller.pendingFor(id);

            g.pose().pushPose();
            g.pose().translate(contentX, rowY, 0);
            g.pose().scale(ICON_SCALE, ICON_SCALE, 1.0f);
            StatIcons.draw(g, def.icon(), def.iconImage(), 0, 0);
            g.pose().popPose();
            drawSmall(g, def.name(), contentX + 14, rowY + 1, BookPalette.INK);
            String line = "Active " + act + " / " + alloc + (pend > 0 ? "  (+" + pend + ")" : "");
            drawSmall(g, line, contentX + 14, rowY + 9, BookPalette.INK_SECOND);

            // Hover for tooltip: covers the icon + label block of the row.
            if (mx >= contentX && mx <= contentX + 90 && my >= rowY && my < rowY + 16) {
                hovered = def; hoveredActive = act; hoveredPending = pend;
            }
            rowY += ROW_H;
        }
        // Page indicator, e.g. 2/3 on the second page, centred between the action buttons and the
        // arrows.
        if (controller.pageCount() > 1) {
            g.drawCenteredString(font, (controller.page() + 1) + "/" + controller.pageCount(), contentX + contentW - 62, top + BOOK_H - COVER - 10 - 11, BookPalette.INK_SECOND);
        }

        if (hovered != null) g.renderComponentTooltip(font, tooltip(hovered, hoveredActive, hoveredPending), mx, my);
    }

    /**
     * Each attribute line strips any category prefix and underscores; e.g. generic.max_health at
     * 0.5 per point, with 4 active and 2 pending, reads +0.5 max health / pt (now +2 -> +3 if
     * confirmed).
     */
    private List<Component> tooltip(Config.StatDef def, int active, int pending) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(def.name()));
        int projected = active + pending;
        for (Config.AttrMod mod : def.attributes()) {
            String path = mod.attribute().getPath();
            int dot = path.indexOf('.');
            if (dot >= 0) path = path.substring(dot + 1);
            path = path.replace('_', ' ');
            String tail = pending > 0
                    ? "(now +" + trim(active * mod.perPoint()) + "  -> +" + trim(projected * mod.perPoint()) + " if confirmed)"
                    : "(now +" + trim(active * mod.perPoint()) + ")";
            lines.add(Component.literal("+" + trim(mod.perPoint()) + " " + path + " / pt  " + tail));
        }
        // A cap of zero or less from the synced config is shown as unlimited.
        int cap = ScClientConfig.capFor(def.id());
        lines.add(Component.literal(cap <= 0 ? "Cap: unlimited" : "Cap: " + cap));
        return lines;
    }

    /**
     * Whole numbers print without a decimal point and others round to three places: 2.0 gives 2,
     * 0.12345 gives 0.123.
     */
    private static String trim(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 1000.0) / 1000.0); }

    @Override public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button arms the hold-repeat and marks the mouse as down.
        if (button == 0) {
            mouseDown = true;
            // When +/- is clicked, arm the hold-repeat for the button under the cursor.
            for (var w : children()) {
                // The hold is armed only for an enabled PanelButton under the cursor with a
                // nonzero holdDir; the first step still comes from the button's own click through
                // super.
                if (w instanceof PanelButton pb && pb.active && pb.holdDir != 0 && pb.isMouseOver(mx, my)) {
                    heldStatId = pb.holdId;
                    heldDir = pb.holdDir;
                    heldStartMs = System.currentTimeMillis();
                    lastRepeatMs = heldStartMs;
                    break;
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override public boolean mouseReleased(double mx, double my, int button) {
        // The release reaches widgets first, then the hold ends and any deferred rebuild runs.
        var r = super.mouseReleased(mx, my, button);
        if (button == 0) {
            heldStatId = null;
            heldDir = 0;
            mouseDown = false;
            if (pendingRebuild) { pendingRebuild = false; rebuildWidgets(); }
        }
        return r;
    }

    @Override public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Scrolling up (dy > 0) goes back a page and down goes forward; the event is always
        // reported as consumed.
        if (dy != 0 && controller.pageCount() > 1) {
            controller.setPage(controller.page() + (dy > 0 ? -1 : 1));
            rebuildWidgets();
        }
        return true;
    }

    /** Allocation slider: position = active / allocated, set by click or drag. */
    private class BookSlider extends net.minecraft.client.gui.components.AbstractSliderButton {
        private final String statId; private final int alloc;
        BookSlider(int x, int y, int w, int h, double value, String statId, int alloc) {
            super(x, y, w, h, Component.empty(), value);
            this.statId = statId; this.alloc = alloc;
        }

        /**
         * Rounds the slider position to a whole count, e.g. 0.74 of 10 allocated gives 7.
         */
        private int activeFromValue() {
            return (int) Math.round(value * alloc);
        }

        /**
         * The slider shows no label; the screen draws the counts.
         */
        @Override protected void updateMessage() {
            setMessage(Component.empty());
        }

        /**
         * The rest of the allocation becomes reserved, so 7 of 10 active asks for 3 reserved,
         * passed through StatRules.clampReserved before reaching the controller.
         */
        @Override protected void applyValue() {
            if (alloc <= 0) return;
            int reserved = StatRules.clampReserved(alloc - activeFromValue(), alloc);
            controller.setReserved(statId, reserved);
        }

        @Override public void renderWidget(GuiGraphics g, int mx, int my, float pt) {
            int x = getX(), y = getY(), w = getWidth(), h = getHeight();
            g.fill(x, y, x + w, y + h, BookPalette.BAR_TRACK);
            outline(g, x, y, w, h, active ? BookPalette.BAR_TRACK_EDGE : BookPalette.INK_DISABLED);

            // A 6px handle; the part left of it is filled while active.
            int handleW = 6;
            // The handle travels over the width minus 6 px, e.g. a 264 px slider at 0.5 puts it
            // 129 px in, and the fill ends at x + 134.
            int span = Math.max(0, w - handleW);
            int hx = x + (int) Math.round(this.value * span);
            int fillEnd = Math.min(hx + handleW - 1, x + w - 1);
            // The green fill, with its light top line and dark bottom line, is drawn only while
            // the slider is active.
            if (active && fillEnd > x + 1) {
                g.fill(x + 1, y + 1, fillEnd, y + h - 1, BookPalette.BAR_FILL);
                g.fill(x + 1, y + 1, fillEnd, y + 2, BookPalette.BAR_FILL_HI);
                g.fill(x + 1, y + h - 2, fillEnd, y + h - 1, BookPalette.BAR_FILL_EDGE);
            }
            g.fill(hx, y, hx + handleW, y + h, active ? BookPalette.BAR_HANDLE : BookPalette.INK_DISABLED);
            outline(g, hx, y, handleW, h, active ? BookPalette.COVER_EDGE : BookPalette.INK_DISABLED);
        }
    }
}
