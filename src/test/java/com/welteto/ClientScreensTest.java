/*
 * Drives the stat screens through Host's command strings (key, click, scroll, wait, restart) and
 * checks the outcome on Host.MC.screen, the synced stats and IconCache. Three helpers keep the
 * tests short: plusButtons finds the + buttons, uiStyle switches the client TOML and reloads
 * ClientConfig, and xpBarCancelled asks the event bus whether the experience bar layer would be
 * drawn.
 */
package com.welteto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welteto.client.IconCache;
import com.welteto.client.ui.BookButton;
import com.welteto.client.ui.BookStatusScreen;
import com.welteto.client.ui.PanelButton;
import com.welteto.client.ui.StatusScreen;
import com.welteto.client.ui.editor.ConfigEditorScreen;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class ClientScreensTest {
    /**
     * The + buttons are the PanelButtons whose holdDir is 1; holdId names the stat each one
     * raises.
     */
    private static List<PanelButton> plusButtons() {
        return Host.MC.screen.children().stream()
                .filter(w -> w instanceof PanelButton b && b.holdDir == 1).map(w -> (PanelButton) w).toList();
    }

    /**
     * Rewrites the uiStyle digit in the file itself and reloads the spec from it, so the change
     * lasts into later tests until it is set back.
     */
    private static void uiStyle(int v) throws IOException {
        Path toml = Path.of("config/welteto-client.toml");
        Files.writeString(toml, Files.readString(toml).replaceAll("uiStyle = \\d", "uiStyle = " + v));
        ClientConfig.CLIENT_SPEC.load(toml);
    }

    private static boolean xpBarCancelled() {
        // Posts a Pre event for the experience bar layer onto a 640 by 360 off-screen image; the
        // result is whether a handler cancelled it.
        GuiGraphics g = new GuiGraphics(new BufferedImage(640, 360, BufferedImage.TYPE_INT_ARGB).createGraphics(), 640, 360);
        return NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.EXPERIENCE_BAR, g)).isCanceled();
    }

    /** Job 11: the key opens StatusScreen; it refreshes on a stats sync, pages by scroll, repeats a held +. */
    @Test
    void statusScreenRefreshesPagesAndRepeatsAHeldPlus() {
        Host.start(null);
        Host.run("key key.welteto.open");
        assertInstanceOf(StatusScreen.class, Host.MC.screen);
        // With no unspent points every + is inactive; five added points make all of them active.
        assertTrue(plusButtons().stream().noneMatch(b -> b.active));
        Host.run("/status_codex add point 5");
        assertTrue(plusButtons().stream().allMatch(b -> b.active));
        Host.run("scroll 320 180 -1");
        // One scroll notch down pages the list so that agi's + comes first.
        assertEquals("agi", plusButtons().get(0).holdId);
        // The + is held from click to release across wait 2500, and str must end above 1, which
        // one press alone would not give.
        Host.run("scroll 320 180 1", "click 459 118", "wait 2500", "release 459 118", "click 200 276", "release 200 276");
        assertTrue(Host.stats().allocated("str") > 1);
    }

    /** Job 12: with uiStyle 1 the key opens BookStatusScreen of BookButtons; its gear opens the config editor. */
    @Test
    void bookScreenGearOpensTheConfigEditor() throws IOException {
        Host.start(null);
        uiStyle(1);
        // The finally sets uiStyle back to 0, because the TOML file is shared and later tests
        // expect the default style.
        try {
            Host.run("key key.welteto.open");
            assertInstanceOf(BookStatusScreen.class, Host.MC.screen);
            assertTrue(Host.MC.screen.children().stream()
                    .filter(PanelButton.class::isInstance).allMatch(BookButton.class::isInstance));
            Host.run("click 465 93", "release 465 93");
            assertInstanceOf(ConfigEditorScreen.class, Host.MC.screen);
        } finally {
            uiStyle(0);
        }
    }

    /** Job 13: in vanilla mode with hideVanillaXpBar the vanilla XP bar layer is cancelled, else drawn. */
    @Test
    void hideVanillaXpBarCancelsTheXpBarLayer() {
        Host.start(null);
        assertFalse(xpBarCancelled());
        Host.start("{\"xpSource\":\"vanilla\",\"hideVanillaXpBar\":true}");
        assertTrue(xpBarCancelled());
    }

    /** Job 16: a config's icon image is sent at login and registered; logging out clears it. */
    @Test
    void iconImageSentAtLoginAndClearedAtLogout() throws IOException {
        Host.start("{\"stats\":[{\"id\":\"gem\",\"iconImage\":\"gem.png\"}]}");
        Path png = Path.of("config/welteto/icons/gem.png");
        // The icons folder may not exist yet, so it is created before the 8 by 8 PNG is written
        // into it.
        Files.createDirectories(png.getParent());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
        Host.run("restart");
        assertNotNull(IconCache.get("gem.png"));
        // With the file deleted, the next restart leaves gem.png out of the cache although the
        // config still names it.
        Files.delete(png);
        Host.run("restart");
        assertNull(IconCache.get("gem.png"));
    }
}
