/*
 * Checks three client pieces against concrete cases: which icon images IconCache keeps, how
 * StatusController bounds staged stat points, and where ExpMath's vanilla curve bends. The first
 * two tests start Host with a JSON config, so their stats and icon names come from that string.
 */
package com.welteto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welteto.client.IconCache;
import com.welteto.client.ui.StatusController;
import com.welteto.logic.ExpMath;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ClientRulesTest {
    private static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    /** IconCache: fromServer keeps only names the synced config uses; put refuses bad names, oversize and non-PNG bytes. */
    @Test
    void iconCacheRefusesUnusedNamesBadNamesOversizeAndNonPng() throws IOException {
        Host.start("{\"stats\":[{\"id\":\"gem\",\"iconImage\":\"gem.png\"}]}");
        byte[] ok = png(8, 8);
        // ruby.png is named by no stat of that config, so the server copy is dropped; gem.png is
        // named and kept.
        IconCache.fromServer("ruby.png", ok);
        assertNull(IconCache.get("ruby.png"));
        IconCache.fromServer("gem.png", ok);
        assertNotNull(IconCache.get("gem.png"));
        for (String bad : new String[] {"Ruby.png", "ruby.jpg", "../ruby.png", ".png"}) assertFalse(IconCache.put(bad, ok), bad);
        // An 8 by 8 PNG zero-padded to exactly 65536 bytes passes and one byte more is refused, so
        // the limit is inclusive.
        assertTrue(IconCache.put("ruby.png", Arrays.copyOf(ok, 65536)));
        assertFalse(IconCache.put("big.png", Arrays.copyOf(ok, 65537)));
        assertFalse(IconCache.put("wide.png", png(513, 1)));
        assertFalse(IconCache.put("gif.png", Arrays.copyOf("GIF89a".getBytes(), 100)));
        // Cut to 40 bytes it still holds a valid signature and IHDR header, yet it is refused and
        // nothing is stored under its name.
        assertFalse(IconCache.put("cut.png", Arrays.copyOf(ok, 40)));
        assertNull(IconCache.get("cut.png"));
    }

    /** StatusController: staging is bounded by remaining points and per-stat caps; confirm sends the batch and clears it. */
    @Test
    void controllerStagesWithinPointsAndCaps() {
        Host.start("{\"statCap\":2,\"stats\":[{\"id\":\"a\",\"maxPoints\":1},{\"id\":\"b\"},{\"id\":\"c\",\"maxPoints\":3},{\"id\":\"d\"}]}");
        Host.run("/status_codex add point 6");
        StatusController c = new StatusController();
        // a stops at its maxPoints 1, b at statCap 2, and c reaches its maxPoints 3 past statCap;
        // 1 + 2 + 3 spends all 6 points.
        assertTrue(c.stage("a"));
        assertFalse(c.stage("a"));
        assertTrue(c.stage("b") && c.stage("b"));
        assertFalse(c.canStage("b"));
        assertTrue(c.stage("c") && c.stage("c") && c.stage("c"));
        assertEquals(0, c.remainingPoints());
        assertFalse(c.canStage("d"));
        assertFalse(c.unstage("d"));
        assertTrue(c.unstage("b"));
        assertTrue(c.canStage("d"));
        c.confirm();
        assertEquals(0, c.pendingSum());
        // After one tick the confirmed batch reads back as a 1, b 1, c 3; c is then full and b has
        // one point left under statCap.
        Host.MC.tick();
        assertEquals(Map.of("a", 1, "b", 1, "c", 3), Host.stats().allocated);
        assertFalse(c.canStage("c"));
        assertTrue(c.canStage("b"));
    }

    /** ExpMath at the curve's bends: levels 15 and 30 (totals 315, 352, 1395). */
    @Test
    void expMathAtTheBends() {
        assertEquals(35, ExpMath.costToAdvance(14));
        assertEquals(37, ExpMath.costToAdvance(15));
        assertEquals(107, ExpMath.costToAdvance(29));
        assertEquals(112, ExpMath.costToAdvance(30));
        // Levels 0 to 14 cost 15 × 7 + 2 × 105 = 315, level 15 costs 37 for 352, and levels 15 to
        // 29 add 15 × 37 + 5 × 105 = 1080 for 1395; one point less stays a level lower.
        assertEquals(14, ExpMath.levelForTotal(314));
        assertEquals(15, ExpMath.levelForTotal(315));
        assertEquals(15, ExpMath.levelForTotal(351));
        assertEquals(16, ExpMath.levelForTotal(352));
        assertEquals(29, ExpMath.levelForTotal(1394));
        assertEquals(30, ExpMath.levelForTotal(1395));
        // 351 is 36 into level 15's cost of 37, and 1451 is 56 into level 30's 112, which is one
        // half.
        assertEquals(36f / 37, ExpMath.progressWithinLevel(351));
        assertEquals(0f, ExpMath.progressWithinLevel(1395));
        assertEquals(0.5f, ExpMath.progressWithinLevel(1451));
    }
}
