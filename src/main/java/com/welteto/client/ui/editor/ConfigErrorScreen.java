/*
 * Read-only screen shown when the config cannot be loaded: it explains why editing is blocked,
 * wraps the failure message to the panel width, and offers buttons to open the config folder or go
 * back. Nothing here writes the file.
 */
package com.welteto.client.ui.editor;

import com.welteto.client.ui.PanelButton;
import com.welteto.editor.ConfigFiles;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Shown instead of the config editor when {@code welteto.json} cannot be read: the fix is editing the file, since saving from the editor would overwrite the player's settings. */
class ConfigErrorScreen extends EditorPanel {
  private final String message;

  ConfigErrorScreen(Screen parent, String message) {
    super(Component.literal("Status Codex Config"), parent);
    this.message = message;
  }

  @Override
  protected void init() {
    layout(340, 170);
    int fy = top + panelH - 24;
    addRenderableWidget(
        new PanelButton(
            left + 12,
            fy,
            100,
            16,
            Component.literal("Open Folder"),
            () -> Util.getPlatform().openPath(ConfigFiles.configFile().toAbsolutePath().getParent())));
    addRenderableWidget(new PanelButton(left + panelW - 72, fy, 60, 16, Component.literal("Back"), this::onClose));
  }

  @Override
  public void render(GuiGraphics g, int mx, int my, float pt) {
    super.render(g, mx, my, pt);
    int y = top + 26;
    g.drawString(font, "welteto.json has an error, so the editor", left + 12, y, 0xFFFF6666, false);
    g.drawString(font, "will not open (saving would lose your settings).", left + 12, y + 10, 0xFFFF6666, false);
    y += 26;
    // Lines are 10px apart and stop once y passes top + panelH - 44, keeping them above the fixed
    // last line; at the full 170px height that allows eight lines, from top + 52 to top + 122.
    for (FormattedCharSequence line : font.split(Component.literal(message), panelW - 24)) {
      if (y > top + panelH - 44) break;
      g.drawString(font, line, left + 12, y, 0xFFAFC7D6, false);
      y += 10;
    }
    g.drawString(font, "Fix the file, then open this screen again.", left + 12, top + panelH - 40, 0xFFFFFFFF, false);
  }
}
