/*
 * Checks the config editor's model and file rules against the real loader: a ConfigDraft written
 * back must load exactly as the file did, deriveId and validate must give fixed outputs, and
 * ConfigFiles and IconNames must accept and refuse icon files and PNG headers at their limits.
 * loaded() reloads Config and gathers every loaded value into one list, so a single equality
 * compares whole configs, and draft() reads the file the way the editor does.
 */
package com.welteto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.welteto.editor.ConfigDraft;
import com.welteto.editor.ConfigFiles;
import com.welteto.editor.IconNames;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorRulesTest {
    private static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private static List<Object> loaded() {
        Config.load();
        return List.of(Config.xpSource, Config.autoLevelUp, Config.hideVanillaXpBar, Config.pointsPerLevel,
                Config.maxLevel, Config.statCap, Config.xpPerMobMaxHealth, Config.xpBase, Config.xpGrowth,
                Config.allowRespec, Config.stats);
    }

    private static ConfigDraft draft() throws IOException {
        return ConfigDraft.fromJson(ConfigFiles.read(ConfigFiles.configFile()));
    }

    /** ConfigDraft: the default file with every setting changed reads and writes back to the same loaded Config. */
    @Test
    void draftRoundTripKeepsTheLoadedConfig() throws Exception {
        Host.start(null);
        JsonObject o = ConfigFiles.read(ConfigFiles.configFile());
        // Every top-level setting is moved off its default, so any key that toJson wrote wrongly
        // or left out would load differently.
        o.addProperty("xpSource", "vanilla");
        o.addProperty("autoLevelUp", true);
        o.addProperty("hideVanillaXpBar", true);
        o.addProperty("pointsPerLevel", 4);
        o.addProperty("maxLevel", 9);
        o.addProperty("statCap", 7);
        o.addProperty("xpPerMobMaxHealth", 2.5);
        o.addProperty("allowRespec", false);
        o.getAsJsonObject("xpCurve").addProperty("base", 50);
        o.getAsJsonObject("xpCurve").addProperty("growth", 1.3);
        // Stat 0 gets a valid image, stat 1 gets Bad.png, which fromJson blanks, and stat 2 gets
        // maxPoints -4, which fromJson clamps to 0; the equality after write-back needs the loader
        // to read the originals the same way.
        o.getAsJsonArray("stats").get(0).getAsJsonObject().addProperty("iconImage", "a.png");
        o.getAsJsonArray("stats").get(1).getAsJsonObject().addProperty("iconImage", "Bad.png");
        o.getAsJsonArray("stats").get(2).getAsJsonObject().addProperty("maxPoints", -4);
        ConfigFiles.writeAtomic(ConfigFiles.configFile(), o);
        List<Object> before = loaded();
        assertEquals(List.of("vanilla", 7, "a.png"), List.of(Config.xpSource, Config.stats.size(), Config.stats.get(0).iconImage()));
        ConfigFiles.writeAtomic(ConfigFiles.configFile(), draft().toJson());
        assertEquals(before, loaded());
    }

    /** ConfigDraft.deriveId: lower-case, other runs to _, trimmed, a fallback, a suffix past taken ids. */
    @Test
    void deriveIdFollowsTheName() {
        Host.start(null);
        assertEquals("fire_resist", ConfigDraft.deriveId("Fire Resist!", Set.of()));
        // Each run of other characters becomes one _, so the name gives _hello_world_ and trimming
        // leaves hello_world; '!?' trims to empty and falls back to stat.
        assertEquals("hello_world", ConfigDraft.deriveId("  --Hello__World--  ", Set.of()));
        assertEquals("stat", ConfigDraft.deriveId("!?", Set.of()));
        assertEquals("stat_2", ConfigDraft.deriveId("", Set.of("stat")));
        // 'A  B' gives a_b, and with a_b and a_b_2 taken the suffix counter reaches 3.
        assertEquals("a_b_3", ConfigDraft.deriveId("A  B", Set.of("a_b", "a_b_2")));
    }

    /** ConfigDraft.validate: each problem gives one line; boundary values give none. */
    @Test
    void validateFlagsEachProblem() throws Exception {
        Host.start(null);
        assertEquals(List.of(), draft().validate());
        // Each change breaks exactly one rule: 'Str-1' fails the character pattern only, because
        // the duplicate check sits behind it, and setting stat 1 to 'str' clashes with stat 0's
        // id.
        List<Consumer<ConfigDraft>> bad = List.of(d -> d.pointsPerLevel = -1, d -> d.maxLevel = -1,
                d -> d.statCap = -1, d -> d.xpBase = 0, d -> d.xpGrowth = 0, d -> d.xpPerMobMaxHealth = -0.5,
                d -> d.stats.get(0).id = "", d -> d.stats.get(0).id = "Str-1", d -> d.stats.get(1).id = "str",
                d -> d.stats.get(0).name = " ", d -> d.stats.get(0).icon = "Iron Sword",
                d -> d.stats.get(0).maxPoints = -1, d -> d.stats.get(0).attributes.get(0).attribute = "attack damage");
        for (Consumer<ConfigDraft> change : bad) {
            ConfigDraft d = draft();
            change.accept(d);
            assertEquals(1, d.validate().size(), d.validate().toString());
        }
        ConfigDraft d = draft();
        d.pointsPerLevel = d.maxLevel = d.statCap = 0;
        d.xpBase = 1;
        d.xpGrowth = 0.01;
        d.xpPerMobMaxHealth = 0;
        // Dex derives dex_2 because another stat already holds dex, and it lands at index 7, after
        // the seven existing stats.
        d.stats.get(0).id = "a_1";
        d.addStat("Dex");
        assertEquals("dex_2", d.stats.get(7).id);
        assertEquals(List.of(), d.validate());
    }

    /** ConfigFiles: readIcon's name, missing and size rules; importPng's refusals and the name it picks. */
    @Test
    void iconFilesAreChecked(@TempDir Path tmp) throws Exception {
        Host.start(null);
        // readIcon checks only the name and the size, so 65536 zero bytes that are no PNG come
        // back whole.
        Files.write(tmp.resolve("ok.png"), new byte[65536]);
        Files.write(tmp.resolve("big.png"), Arrays.copyOf(png(16, 16), 65537));
        Files.write(tmp.resolve("Ok.png"), new byte[4]);
        assertEquals(65536, ConfigFiles.readIcon(tmp, "ok.png").length);
        assertNull(ConfigFiles.readIcon(tmp, "big.png"));
        // Ok.png exists but has a capital letter; none.png is missing, and the IOException from
        // the size lookup turns into null.
        assertNull(ConfigFiles.readIcon(tmp, "Ok.png"));
        assertNull(ConfigFiles.readIcon(tmp, "none.png"));

        Path dir = tmp.resolve("icons");
        Files.write(tmp.resolve("text.png"), "not an image".getBytes());
        Files.write(tmp.resolve("wide.png"), png(513, 1));
        // These are refused by size, signature and width; those checks come before
        // createDirectories, so the icons folder is never made.
        for (String refused : List.of("big.png", "text.png", "wide.png")) {
            assertThrows(IOException.class, () -> ConfigFiles.importPng(tmp.resolve(refused), dir));
        }
        assertFalse(Files.exists(dir));
        Path odd = tmp.resolve("My Icon (2).PNG");
        Files.write(odd, png(16, 16));
        // 'My Icon (2).PNG' lowers to 'my icon (2).png' and loses .png, and its runs ' ', ' (' and
        // ')' each become _, giving my_icon_2_, which trims to my_icon_2.
        assertEquals("my_icon_2.png", ConfigFiles.importPng(odd, dir));
        assertArrayEquals(Files.readAllBytes(odd), Files.readAllBytes(dir.resolve("my_icon_2.png")));
        // Identical bytes return the existing name without a copy; different bytes under the same
        // base move on to my_icon_2_2.png.
        assertEquals("my_icon_2.png", ConfigFiles.importPng(odd, dir));
        Files.write(tmp.resolve("my icon 2.png"), png(8, 8));
        assertEquals("my_icon_2_2.png", ConfigFiles.importPng(tmp.resolve("my icon 2.png"), dir));
        Files.write(tmp.resolve("###.png"), png(8, 8));
        // '###' becomes one _, trims to empty, and falls back to icon.
        assertEquals("icon.png", ConfigFiles.importPng(tmp.resolve("###.png"), dir));
    }

    /** IconNames: valid file names, and the PNG signature, IHDR and 1 to 512 px sizes. */
    @Test
    void iconNamesAndPngHeaders() throws Exception {
        Host.start(null);
        assertTrue(IconNames.isValid("a-b_1.png"));
        for (String name : Arrays.asList("A.png", "a.PNG", ".png", "a b.png", "../a.png", "a/b.png", "a.png.txt", null)) {
            assertFalse(IconNames.isValid(name), name);
        }
        assertTrue(IconNames.pngDimensionsOk(png(1, 1)));
        assertTrue(IconNames.pngDimensionsOk(png(512, 512)));
        assertFalse(IconNames.pngDimensionsOk(png(513, 1)));
        assertFalse(IconNames.pngDimensionsOk(png(1, 513)));
        byte[] w0 = png(1, 1), h0 = png(1, 1), sig = png(1, 1), chunk = png(1, 1);
        Arrays.fill(w0, 16, 20, (byte) 0);
        Arrays.fill(h0, 20, 24, (byte) 0);
        sig[1] = 'p';
        chunk[12] = 'X';
        for (byte[] b : List.of(w0, h0, sig, chunk, Arrays.copyOf(png(1, 1), 23))) assertFalse(IconNames.pngDimensionsOk(b));
        assertFalse(IconNames.pngDimensionsOk(null));
    }
}
