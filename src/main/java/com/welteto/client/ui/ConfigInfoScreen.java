/*
 * Shows a centred, non-pausing panel telling the player where the mod's JSON configuration file
 * lives. It offers one button that opens the config folder and one that returns to the screen it
 * was opened from. init works out the panel's top-left corner from the current screen size. render
 * then draws the frame and text relative to that corner, so render relies on init having run
 * first.
 */
package com.welteto.client.ui;

import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigInfoScreen extends Screen {
    private final Screen parent;
    /**
     * A relative path, so toAbsolutePath resolves it against the game process's working directory.
     */
    private final Path configDir = Paths.get("config");
    private final Path configFile = configDir.resolve("welteto.json");

    private int left, top;
    private final int W = 320, H = 160;

    public ConfigInfoScreen(Screen parent){
        super(Component.literal("Status Codex Config"));
        this.parent = parent;
    }
    @Override protected void init(){
        // Centres the fixed-size panel; for example, a width of 854 gives left = (854 - 320) / 2 =
        // 267, and a screen narrower than W gives a negative offset.
        this.left = (this.width - W) / 2;
        this.top  = (this.height - H) / 2;

        // open folder
        this.addRenderableWidget(new PanelButton(left + 12, top + H - 56, W - 24, 18,
                Component.literal("Open Config Folder"),
                () -> Util.getPlatform().openPath(configDir.toAbsolutePath())));

        // back
        this.addRenderableWidget(new PanelButton(left + 12, top + H - 30, W - 24, 18,
                Component.literal("Done"),
                () -> minecraft.setScreen(parent)));
    }
    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partial){
        super.render(g, mouseX, mouseY, partial);
        Palette.panel(g, left, top, W, H);
        g.drawCenteredString(this.font, this.title, left + W/2, top + 10, 0xFFFFFFFF);

        int ty = top + 32;
        int muted = 0xFFAFC7D6, accent = 0xFF59E0F0;
        g.drawString(this.font, "Status Codex is configured via", left + 12, ty, muted, false); ty += 12;
        // The extra 20 instead of 12 leaves a blank gap before the "Path:" block.
        g.drawString(this.font, "config/welteto.json", left + 12, ty, accent, false); ty += 20;
        g.drawString(this.font, "Path:", left + 12, ty, muted, false); ty += 12;
        String p = configFile.toAbsolutePath().toString();
        // Cuts trailing characters so the absolute path fits the panel's inner width of 320 - 24 =
        // 296 pixels.
        g.drawString(this.font, this.font.plainSubstrByWidth(p, W - 24), left + 12, ty, muted, false);
    }
    @Override public boolean isPauseScreen(){ return false; }
}
