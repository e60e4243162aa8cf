/*
 * A Minecraft client screen that lists the player's stats in pages of rows. Each row has -/+
 * buttons that stage point allocations through a StatusController, and a slider that splits the
 * allocated points between active and reserved. init builds widgets only for the current page.
 * Each staging, paging, confirm or clear action calls rebuildWidgets, which clears the widgets and
 * re-runs init so that every button's active flag is read again from the controller. render draws
 * the header, the clipped rows, the page label and a tooltip, and also drives hold-to-repeat,
 * which mouseClicked arms and mouseReleased disarms.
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
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Status panel: paged stat rows, staged allocation commits on Confirm.
 *  Reads stats from ScClientData. */
public class StatusScreen extends Screen implements Refreshable {

    /**
     * Top-left corner of the W×H panel, recomputed on each init so the panel stays centered; for
     * example, a width of 854 gives left = (854 - 320) / 2 = 267.
     */
    private int left, top;
    private final int W = 320, H = 220;

    /**
     * Vertical stride per row, shared by init and render so widgets and labels line up; four rows
     * of 38 exactly fill the list area, since 220 - 40 - 28 = 152.
     */
    private static final int ROW_H = 38;
    private static final int LIST_TOP = 40;
    private static final int LIST_BOTTOM = 28;
    private static final float ICON_SCALE = 0.625f; // 10px icon
    private static final float TEXT_SCALE = 0.8f;   // stat names / info lines

    // hold-to-repeat after a 2s hold, ticked every 60ms
    private static final long HOLD_DELAY_MS = 2000L;
    /**
     * The repeat check runs inside render, so the real rate is also limited by the frame rate.
     */
    private static final long REPEAT_MS = 60L;
    private final StatusController controller = new StatusController();
    /**
     * When non-null, a -/+ button is being held; it is set in mouseClicked and cleared on release
     * or when the controller refuses a step.
     */
    private String heldStatId = null;
    /**
     * +1 repeats stage, -1 repeats unstage, and 0 means nothing is held.
     */
    private int heldDir = 0;
    private long heldStartMs = 0L;
    private long lastRepeatMs = 0L;
    private boolean mouseDown = false;
    private boolean pendingRebuild = false; // stats changed while mouse held -> rebuild on release

    public StatusScreen() { super(Component.translatable("screen.welteto.title")); }

    // repopulate widgets after a stats update; deferred while the mouse is held
    @Override
    public void scRefresh() {
        if (mouseDown) { pendingRebuild = true; }
        else { rebuildWidgets(); }
    }

    @Override public boolean isPauseScreen() { return false; }

    /**
     * These thin delegates keep point bookkeeping in the controller, so the screen only reads from
     * it and rebuilds.
     */
    private int pendingSum() { return controller.pendingSum(); }
    private int remainingPoints() { return controller.remainingPoints(); }
    private int pageCount() { return controller.pageCount(); }

    private List<Config.StatDef> pageStats() { return controller.rows(); }

    /** stage +1; returns false if the controller refuses */
    private boolean stage(String id) {
        // Widgets are rebuilt only on success so that the -/+/Confirm states follow the new
        // pending totals; the false return lets hold-repeat stop.
        if (!controller.stage(id)) return false;
        rebuildWidgets(); return true;
    }

    /** stage -1; returns false if the controller refuses */
    private boolean unstage(String id) {
        if (!controller.unstage(id)) return false;
        rebuildWidgets(); return true;
    }

    @Override
    protected void init() {
        left = (width - W) / 2;
        top = (height - H) / 2;
        // This is set before pageStats() is read, so the page slice matches the four rows that fit
        // the list area.
        controller.setRowsPerPage(4);

        // The stats are read once per build; each slider keeps the alloc it was built with until
        // the next rebuild.
        PlayerStats s = ScClientData.STATS;

        // only the current page's rows get widgets; others are not added (not drawn/clicked)
        int listTop = top + LIST_TOP;
        int rowY = listTop;
        int rowW = W - 24;
        for (Config.StatDef def : pageStats()) {
            String id = def.id();
            int alloc = s.allocated(id), res = s.reserved(id);

            // -/+ staging buttons; holding them repeats
            int plusX = left + W - 12 - 18;
            int minusX = plusX - 20;
            PanelButton minus = new PanelButton(minusX, rowY, 18, 16, Component.literal("-"), () -> unstage(id));
            minus.holdId = id; minus.holdDir = -1;
            // Unstaging is possible only when this stat has points staged.
            minus.active = controller.pendingFor(id) > 0;
            addRenderableWidget(minus);
            PanelButton add = new PanelButton(plusX, rowY, 18, 16, Component.literal("+"), () -> stage(id));
            add.holdId = id; add.holdDir = 1;
            add.active = controller.canStage(id);
            addRenderableWidget(add);

            // active/reserved slider; drag right = more active points
            int sy = rowY + 21;
            // The knob starts at the active share of allocated points, so 7 active of 10 gives
            // 0.7; an alloc of 0 gives 0 and avoids dividing by zero.
            double init = alloc <= 0 ? 0.0 : (double) StatRules.active(alloc, res) / alloc;
            ActiveSlider sl = new ActiveSlider(left + 12, sy, rowW, 12, init, id, alloc);
            // With nothing allocated the slider is disabled, and applyValue also ignores it.
            sl.active = alloc > 0;
            addRenderableWidget(sl);

            rowY += ROW_H;
        }

        // footer buttons
        int fy = top + H - 22;
        PanelButton confirm = new PanelButton(left + 10, fy, 76, 16, Component.literal("Confirm"), this::confirmPending);
        // Confirm and Clear do anything only when points are staged.
        confirm.active = pendingSum() > 0;
        addRenderableWidget(confirm);
        PanelButton clear = new PanelButton(left + 90, fy, 56, 16, Component.literal("Clear"), () -> { controller.clearPending(); rebuildWidgets(); });
        clear.active = pendingSum() > 0;
        addRenderableWidget(clear);
        // The Level Up button is added only when the controller reports it visible, and it is
        // enabled only when a level-up is affordable.
        if (controller.manualLevelUpVisible()) {
            PanelButton lvl = new PanelButton(left + 150, fy, 76, 16, Component.literal("Level Up"), controller::requestLevelUp);
            lvl.active = controller.canLevelUp();
            addRenderableWidget(lvl);
        }

        // Paging buttons exist only with two or more pages, and each is disabled at its end of the
        // range.
        if (pageCount() > 1) {
            PanelButton prev = new PanelButton(left + W - 86, fy, 18, 16, Component.literal("<"), () -> { controller.setPage(controller.page() - 1); rebuildWidgets(); });
            prev.active = controller.page() > 0;
            addRenderableWidget(prev);
            PanelButton next = new PanelButton(left + W - 28, fy, 18, 16, Component.literal(">"), () -> { controller.setPage(controller.page() + 1); rebuildWidgets(); });
            next.active = controller.page() < pageCount() - 1;
            addRenderableWidget(next);
        }
    }

    private void confirmPending() {
        controller.confirm();
        rebuildWidgets();
    }

    private int levelUpCost() { return controller.levelUpCost(); }

    private int vanillaXpTotal() { return controller.vanillaXpTotal(); }

    /** per-point effects at the active level; with pending>0 also shows the
     *  projected value after confirm (active+pending), on the same line. */
    private List<Component> effectTooltip(Config.StatDef def, int active, int pending) {
        // The first line is the stat name, followed by one line per attribute modifier.
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(def.name()));
        // projected total after confirming the pending points
        int projected = active + pending;
        for (Config.AttrMod m : def.attributes()) {
            // The shown name is the path after its first dot with underscores turned into spaces,
            // so "generic.attack_damage" becomes "attack damage".
            String an = m.attribute().getPath();
            int dot = an.indexOf('.');
            if (dot >= 0) an = an.substring(dot + 1);
            an = an.replace('_', ' ');
            String per = trim(m.perPoint());
            String now = trim(active * m.perPoint());
            // With perPoint 0.5, active 4 and pending 2 this yields "+0.5 … / pt  (now +2  → +3 if
            // confirmed)".
            String line = pending > 0
                    ? "+" + per + " " + an + " / pt  (now +" + now + "  → +" + trim(projected * m.perPoint()) + " if confirmed)"
                    : "+" + per + " " + an + " / pt  (now +" + now + ")";
            lines.add(Component.literal(line));
        }
        return lines;
    }

    private static String trim(double v) {
        // Whole values print without ".0" (2.0 gives "2"); other values are rounded to three
        // decimals (0.33333 gives "0.333").
        if (v == Math.rint(v)) return String.valueOf((long) v);
        return String.valueOf(Math.round(v * 1000) / 1000.0);
    }

    private void drawSmall(GuiGraphics g, String text, int x, int y, int color) {
        // Translating before scaling shrinks the text about its own origin, and push/pop keeps the
        // scale from leaking into later drawing.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(TEXT_SCALE, TEXT_SCALE, 1f);
        g.drawString(font, text, 0, 0, color, false);
        g.pose().popPose();
    }

    /** Draw a stat's icon item at ICON_SCALE — vanilla renderItem is 16x16. */
    private void drawSmallItem(GuiGraphics g, ItemStack icon, int x, int y) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(ICON_SCALE, ICON_SCALE, 1.0f);
        g.renderItem(icon, 0, 0);
        g.pose().popPose();
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // hold-to-repeat: after HOLD_DELAY_MS fire on-click every REPEAT_MS, staging by 1 per tick
        if (heldStatId != null) {
            long now = System.currentTimeMillis();
            // lastRepeatMs starts equal to heldStartMs, so the first repeat fires 2000ms after the
            // press; the press itself already staged one step through the button's own click.
            if (now - heldStartMs >= HOLD_DELAY_MS && now - lastRepeatMs >= REPEAT_MS) {
                lastRepeatMs = now;
                boolean ok = heldDir > 0 ? stage(heldStatId) : unstage(heldStatId);
                if (!ok) heldStatId = null; // nothing left to stage/unstage -> stop repeating
            }
        }
        // Vanilla rendering draws the background and all widgets, so buttons appear even on the
        // early return below.
        super.render(g, mx, my, pt);
        Palette.panel(g, left, top, W, H);
        PlayerStats s = ScClientData.STATS;

        g.drawCenteredString(font, title, left + W / 2, top + 8, 0xFFFFFFFF);

        // header: Level + XP + remaining points, on one line
        if (!ScClientConfig.received) {
            // Until the server config arrives, rows, the page label and the tooltip are skipped,
            // because their values depend on that config.
            drawSmall(g, "Waiting for server config...", left + 12, top + 24, 0xFFAFC7D6);
            return;
        }
        // In vanilla XP mode the header shows totals and costs from the controller; otherwise the
        // next-level requirement comes from LevelCurve using the configured base and growth.
        if (ScClientConfig.vanillaXpMode()) {
            drawSmall(g, "Level " + s.level + "   EXP " + vanillaXpTotal() + "   Next: " + levelUpCost() + "   Points: " + remainingPoints(),
                    left + 12, top + 24, 0xFFAFC7D6);
        } else {
            long need = LevelCurve.xpToNext(s.level, ScClientConfig.xpBase, ScClientConfig.xpGrowth);
            drawSmall(g, "Level " + s.level + "   XP " + (long) s.xp + "/" + need + "   Points: " + remainingPoints(),
                    left + 12, top + 24, 0xFFAFC7D6);
        }

        // list area — clipped to the rows region so rows don't collide with the footer
        int listTop = top + LIST_TOP;
        int listBottom = top + H - LIST_BOTTOM;
        Config.StatDef hovered = null;
        int hoveredActive = 0, hoveredPending = 0;
        // The scissor clips row drawing to the list area so that rows cannot paint over the
        // footer.
        g.enableScissor(left + 1, listTop, left + W - 1, listBottom);
        int rowY = listTop;
        for (Config.StatDef def : pageStats()) {
            String id = def.id();
            int alloc = s.allocated(id), res = s.reserved(id);
            int act = StatRules.active(alloc, res);
            int pend = controller.pendingFor(id);

            // item row: icon, name, active line
            var iconOpt = BuiltInRegistries.ITEM.getOptional(def.icon());
            // An icon id missing from the item registry falls back to paper.
            ItemStack icon = new ItemStack(iconOpt.orElse(Items.PAPER));
            drawSmallItem(g, icon, left + 12, rowY);
            drawSmall(g, def.name(), left + 26, rowY + 1, 0xFFffffff);
            String activeLine = "Active: " + act + " / " + alloc;
            if (pend > 0) activeLine += "  (+" + pend + ")";
            drawSmall(g, activeLine, left + 26, rowY + 10, 0xFF59E0F0);

            // The hover box covers the icon and name, 80px wide and 18px tall, and must also lie
            // within the list bounds so clipped rows give no tooltip.
            if (mx >= left + 12 && mx <= left + 12 + 80 && my >= rowY && my < rowY + 18 && my >= listTop && my < listBottom) { hovered = def; hoveredActive = act; hoveredPending = pend; }
            rowY += ROW_H;
        }
        g.disableScissor();

        if (pageCount() > 1) {
            // The page number is 1-based and centered between the < and > buttons.
            g.drawCenteredString(font, (controller.page() + 1) + "/" + pageCount(), left + W - 54, top + H - 19, 0xFFAFC7D6);
        }

        // tooltip for the hovered row: effects at level + projected total after the pending point(s)
        if (hovered != null) g.renderComponentTooltip(font, effectTooltip(hovered, hoveredActive, hoveredPending), mx, my);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button arms hold-repeat and marks the mouse as down.
        if (button == 0) {
            mouseDown = true;
            // start hold-to-repeat timing when -/+ pressed; firing continues in render()
            for (GuiEventListener w : children()) {
                // Only the -/+ buttons carry a non-zero holdDir; the first enabled one under the
                // cursor wins.
                if (w instanceof PanelButton pb && pb.active && pb.holdDir != 0 && pb.isMouseOver(mx, my)) {
                    heldStatId = pb.holdId; heldDir = pb.holdDir;
                    heldStartMs = System.currentTimeMillis(); lastRepeatMs = heldStartMs; break;
                }
            }
        }
        // The super call runs the button's single click, which may rebuild widgets, so the loop
        // above inspects the widgets as they were at the press.
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // The release reaches the widgets first, finishing any slider drag before a deferred
        // rebuild replaces them.
        boolean r = super.mouseReleased(mx, my, button);
        if (button == 0) {
            heldStatId = null; heldDir = 0;
            mouseDown = false;
            if (pendingRebuild) { pendingRebuild = false; rebuildWidgets(); } // apply deferred stats update
        }
        return r;
    }

    // mouse wheel pages through the stat list
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // The scroll is always consumed, even when there is nothing to page; scrolling up moves to
        // the previous page and scrolling down to the next.
        if (dy == 0 || pageCount() <= 1) return true;
        controller.setPage(controller.page() + (dy > 0 ? -1 : 1));
        rebuildWidgets(); return true;
    }

    /** active/reserved slider: dragging sets how many allocated points are active; the rest are reserved. */
    private class ActiveSlider extends AbstractSliderButton {
        private final String statId;
        /**
         * The alloc is fixed at construction, and a stats change reaches the slider only through a
         * rebuild that creates a new one.
         */
        private final int alloc;
        ActiveSlider(int x, int y, int w, int h, double v, String id, int alloc) {
            super(x, y, w, h, Component.empty(), v);
            this.statId = id; this.alloc = alloc;
            updateMessage();
        }
        /**
         * The value is scaled to allocated points and rounded, so 0.64 of 10 gives 6 active.
         */
        private int activeFromValue() { return (int) Math.round(value * alloc); }
        @Override protected void updateMessage() {
            // bar + knob only (no value text); stat readout lives in the row labels
            setMessage(Component.empty());
        }
        @Override public void renderWidget(GuiGraphics g, int mx, int my, float pt) {
            int x = getX(), y = getY(), w = width, h = getHeight();
            g.fill(x, y, x + w, y + h, 0xF0102A44);
            Palette.outline(g, x, y, w, h, active ? 0xFF1C6B82 : 0xFF5A6A78);
            // progress fill up to the value, drawn first so the knob sits on top of it
            int handleW = 6;
            // Travel leaves room for the 6px knob, so at value 1 the knob's left edge is at x + w
            // - 6 and it stays inside the bar.
            int travel = Math.max(0, w - handleW);
            int hx = x + (int) Math.round(value * travel);
            // The progress fill is drawn only once the knob has left the bar's left edge, and it
            // stops at the knob's left side.
            if (active && hx > x) g.fill(x + 1, y + 1, hx, y + h - 1, 0xFF1C6B82);
            // line knob: thin handle, brighter on hover/focus
            int knobColor = !active ? 0xFF5A6A78 : (isHoveredOrFocused() ? 0xFFffffff : 0xFF59E0F0);
            g.fill(hx, y, hx + handleW, y + h, knobColor);
            Palette.outline(g, hx, y, handleW, h, 0xFF0B1A2E);
        }
        @Override protected void applyValue() {
            // A slider with no allocated points sends nothing to the controller.
            if (alloc <= 0) return;
            int active = activeFromValue();
            // Whatever is not active is reserved, so 6 active of 10 sends 4 reserved, clamped by
            // StatRules before it reaches the controller.
            int reserved = StatRules.clampReserved(alloc - active, alloc);
            controller.setReserved(statId, reserved);
        }
    }
}
