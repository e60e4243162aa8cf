/*
 * Drives the config and stat editors as a player would, through Host lines that click, press keys,
 * type and drop files. It then checks the screen shown, widget state, the bytes of
 * config/welteto.json and the values in Config and ScClientConfig. Labelled controls are found and
 * pressed through widget() and press(); text fields are reached by fixed coordinates.
 */
package com.welteto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welteto.client.ScClientConfig;
import com.welteto.client.ui.editor.ConfigEditorScreen;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorTest {
    private static final Path FILE = Path.of("config/welteto.json");

    /**
     * Returns the first AbstractWidget on the open screen whose text equals the label exactly, so
     * toggles are named with their current state, such as "Allow respec: ON"; no match fails the
     * test at once.
     */
    private static AbstractWidget widget(String label) {
        for (var c : ((Screen) Host.MC.screen).children()) {
            if (c instanceof AbstractWidget w && w.getMessage().getString().equals(label)) return w;
        }
        throw new AssertionError("no widget " + label);
    }

    private static void press(String label) {
        AbstractWidget w = widget(label);
        // Clicks 3 pixels in from the top-left corner, so the point lands inside the widget rather
        // than on its edge.
        Host.run("click " + (w.getX() + 3) + " " + (w.getY() + 3), "release 0 0");
    }

    /** Job 14: the config editor edits, blocks a bad Save, saves and applies, asks before discarding, and shows a broken file read-only. */
    @Test
    void configEditorSavesAppliesAndGuards() throws Exception {
        Host.start(null);
        // Host.start(null) deleted the file, so these bytes are the defaults the server wrote
        // back.
        byte[] before = Files.readAllBytes(FILE);
        Host.run("modconfig");
        assertTrue(Host.MC.screen instanceof ConfigEditorScreen);
        press("Allow respec: ON");
        // One backspace and "5" turn the default 3 into 5, which is later asserted as
        // pointsPerLevel.
        Host.run("click 440 50", "release 0 0", "backspace", "type 5");
        // Three backspaces clear the default xpBase of 100; the 0 typed in its place must make
        // Save inactive.
        Host.run("click 256 82", "release 0 0", "backspace", "backspace", "backspace", "type 0");
        assertFalse(widget("Save").active);
        Host.run("click 460 324", "release 0 0");
        // A click while Save is inactive must leave the file unchanged.
        assertArrayEquals(before, Files.readAllBytes(FILE));
        Host.run("backspace", "type 50");
        press("Save");
        assertNull(Host.MC.screen);
        assertFalse(Files.exists(Path.of("config/welteto.json.tmp")));
        assertEquals(List.of(false, 5, 50), List.of(Config.allowRespec, Config.pointsPerLevel, Config.xpBase));
        assertEquals(List.of(false, 5, 50),
                List.of(ScClientConfig.allowRespec, ScClientConfig.pointsPerLevel, ScClientConfig.xpBase));

        byte[] saved = Files.readAllBytes(FILE);
        Host.run("modconfig");
        press("Auto level-up: OFF");
        // The unsaved toggle makes Esc ask first; No keeps the editor, and Yes closes it without
        // writing.
        Host.run("esc");
        assertTrue(Host.MC.screen instanceof ConfirmScreen);
        press("No");
        assertTrue(Host.MC.screen instanceof ConfigEditorScreen);
        Host.run("esc");
        press("Yes");
        assertNull(Host.MC.screen);
        assertArrayEquals(saved, Files.readAllBytes(FILE));

        // Cut-off JSON makes modconfig open the read-only error screen instead of the editor.
        Files.writeString(FILE, "{ \"stats\": [");
        Host.run("modconfig");
        assertEquals("ConfigErrorScreen", Host.MC.screen.getClass().getSimpleName());
        press("Back");
        assertNull(Host.MC.screen);
    }

    /** Job 15: the stat editor adds a stat whose id follows its name, picks an item, imports a dropped PNG and adds an attribute. */
    @Test
    void statEditorBuildsANewStat(@TempDir Path tmp) throws Exception {
        Host.start(null);
        Path png = tmp.resolve("My Icon.png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
        Host.run("modconfig");
        press("+ Add Stat");
        Host.run("click 250 70", "release 0 0");
        // One backspace per character of "New Stat", 8 in all, clears that starting name.
        for (int i = 0; i < "New Stat".length(); i++) Host.run("backspace");
        Host.run("type Fire Resist!");
        press("Item...");
        Host.run("type shield", "click 170 82", "release 0 0");
        Host.run("drop " + png);
        // The drop copies "My Icon.png" byte for byte into the icons folder, renamed my_icon.png.
        assertArrayEquals(Files.readAllBytes(png), Files.readAllBytes(Path.of("config/welteto/icons/my_icon.png")));
        press("+ Add Attribute");
        Host.run("type luck", "click 200 78", "release 0 0");
        press("Done");
        press("Save");
        // The id comes from the name: "Fire Resist!" is lowercased, the space becomes an
        // underscore and the "!" is dropped.
        Config.StatDef d = Config.stat("fire_resist");
        assertEquals("Fire Resist!", d.name());
        assertEquals(ResourceLocation.parse("minecraft:shield"), d.icon());
        assertEquals("my_icon.png", d.iconImage());
        // Typing "luck" and picking it yields minecraft:generic.luck at 1.0 per point.
        assertEquals(List.of(new Config.AttrMod(ResourceLocation.parse("minecraft:generic.luck"), 1.0)), d.attributes());
    }
}
