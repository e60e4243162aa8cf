/*
 * Runs the server jobs end to end. Each test starts a fresh world with its own welteto.json, moves
 * the player Dev by launcher lines or by payloads sent straight to the server, then checks Dev's
 * PlayerStats, Dev's max health and the client mirrors. vit() makes one stat that adds max health,
 * so health is 20 plus perPoint for each active point, where active means allocated minus
 * reserved.
 */
package com.welteto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welteto.client.ScClientConfig;
import com.welteto.client.ScClientData;
import com.welteto.data.PlayerStats;
import com.welteto.data.ScAttachments;
import com.welteto.network.ScNetwork;
import com.welteto.network.ScPayloads;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.junit.jupiter.api.Test;

class ServerJobsTest {
    private static final Path FILE = Path.of("config/welteto.json");

    /**
     * Every single quote becomes a double quote, so a config value written this way cannot hold an
     * apostrophe.
     */
    static String json(String s) {
        return s.replace('\'', '"');
    }

    /**
     * The extra keys come first and must end with a comma; the double prints with a decimal, so
     * vit(3, "") ends in "perPoint":3.0}]}]}.
     */
    static String vit(double perPoint, String extra) {
        return json("{" + extra + "'stats':[{'id':'vit','attributes':[{'attribute':'generic.max_health','perPoint':" + perPoint + "}]}]}");
    }

    /**
     * Unlike Host.run, the whole batch gets one client tick and no frame; the tests rely on that
     * tick to update server state and client mirrors.
     */
    static void send(CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : payloads) ScNetwork.toServer(p);
        Host.MC.tick();
    }

    static float health() {
        return Host.dev().getMaxHealth();
    }

    /** Job 2: the file is loaded before each server start and written with the defaults when missing. */
    @Test
    void configLoadedBeforeEachStart() throws Exception {
        Host.start(json("{'pointsPerLevel':5,'stats':[]}"));
        assertEquals(5, Config.pointsPerLevel);
        // An explicit empty stats list gives no stats, not the defaults.
        assertTrue(Config.stats.isEmpty());
        Files.writeString(FILE, json("{'pointsPerLevel':7}"));
        Host.run("restart");
        assertEquals(7, Config.pointsPerLevel);
        Files.delete(FILE);
        // With the file gone, the restart writes the defaults back: pointsPerLevel 3 and seven
        // stats, pretty-printed with a space after each colon.
        Host.run("restart");
        assertTrue(Files.readString(FILE).contains("\"pointsPerLevel\": 3"));
        assertEquals(3, Config.pointsPerLevel);
        assertEquals(7, Config.stats.size());
    }

    /** Job 3: login applies bonuses with the current config and pushes config and stats to the client. */
    @Test
    void loginAppliesBonusesAndClientMirrors() throws Exception {
        Host.start(vit(1, ""));
        Host.run("/status_codex add point 2");
        send(new ScPayloads.AllocateBatch(Map.of("vit", 2)));
        assertEquals(22, health());
        Files.writeString(FILE, vit(3, "'pointsPerLevel':5,"));
        Host.run("restart");
        // Two vit points at perPoint 1 gave 22; after the restart, login re-applies them with
        // perPoint 3, giving 20 + 2 × 3 = 26.
        assertEquals(26, health());
        assertTrue(ScClientConfig.received);
        assertEquals(5, ScClientConfig.pointsPerLevel);
        assertEquals(3.0, ScClientConfig.STATS.get(0).attributes().get(0).perPoint());
        assertEquals(2, ScClientData.STATS.allocated("vit"));
    }

    /** Job 4: respawn, dimension change and restart keep progression and re-apply bonuses. */
    @Test
    void progressionLasts() throws Exception {
        Host.start(vit(1, ""));
        // Two levels at the default 3 points give 6 points. A mob with 30 max health at the
        // default 1.0 XP per health gives 30 XP, short of the 100 the first level costs.
        Host.run("/status_codex add level 2", "kill 30");
        send(new ScPayloads.AllocateBatch(Map.of("vit", 3)), new ScPayloads.SetReserved("vit", 1));
        Host.run("respawn");
        // 3 allocated with 1 reserved leaves 2 active: 20 + 2 = 22.
        assertEquals(22, health());
        Files.writeString(FILE, vit(2, ""));
        // Config.load rereads the file without a restart, so the dimension change must re-apply
        // with perPoint 2: 20 + 2 × 2 = 24.
        Config.load();
        Host.run("dimension");
        assertEquals(24, health());
        Host.run("restart");
        PlayerStats s = Host.stats();
        assertEquals(2, s.level);
        assertEquals(30.0, s.xp);
        // 6 − 3 = 3 unspent points, kept across the restart along with the rest.
        assertEquals(3, s.unspentPoints);
        assertEquals(3, s.allocated("vit"));
        assertEquals(1, s.reserved("vit"));
        assertEquals(24, health());
    }

    /** Job 5: a mob kill grants max health x xpPerMobMaxHealth XP, levels and points, synced. */
    @Test
    void mobKillGrantsXp() {
        Host.start(json("{'xpPerMobMaxHealth':6.0}"));
        // A mob with 20 max health at 6 XP per health gives 120 XP; the first level costs the
        // default 100, leaving 20 XP and 3 points.
        Host.run("kill 20");
        assertEquals(1, Host.stats().level);
        assertEquals(20.0, Host.stats().xp, 1e-9);
        assertEquals(3, Host.stats().unspentPoints);
        assertEquals(1, ScClientData.STATS.level);
    }

    /** Job 6: the Level Up button spends vanilla XP; autoLevelUp levels as far as the XP pays; spent levels count. */
    @Test
    void vanillaXpLevelsUp() {
        Host.start(json("{'xpSource':'vanilla'}"));
        // The click at 340 275 levels up, spending 100 of the 150 vanilla XP and leaving 50.
        Host.run("xp 150", "key key.welteto.open", "click 340 275", "release 340 275");
        assertEquals(1, Host.stats().level);
        assertEquals(3, Host.stats().unspentPoints);
        assertEquals(50, Host.dev().totalExperience);
        Host.start(json("{'xpSource':'vanilla','autoLevelUp':true}"));
        // With autoLevelUp on, 250 XP pays for the steps of 100 and 115 without a click, leaving
        // 35.
        Host.run("xp 250");
        assertEquals(2, Host.stats().level);
        assertEquals(35, Host.dev().totalExperience);
        assertEquals(2, ScClientData.STATS.level);
        // 30 levels spent at an enchanting table leave 10 points: too few, and the spent levels stay spent.
        Host.start(json("{'xpSource':'vanilla'}"));
        // 1395 XP reaches vanilla level 30. The vanilla level of 1 afterwards shows that the
        // refused level-up took no XP.
        Host.run("xp 1395", "levels -30", "xp 10", "key key.welteto.open", "click 340 275", "release 340 275");
        assertEquals(0, Host.stats().level);
        assertEquals(1, Host.dev().experienceLevel);
    }

    /** Job 7: staged points are sent only on Confirm, Clear drops them; AllocatePoint spends one. */
    @Test
    void stagedAllocationConfirmed() {
        Host.start(null);
        // The clicks only stage points, so the server still shows all 4 unspent.
        Host.run("/status_codex add point 4", "key key.welteto.open",
                "click 459 118", "release 459 118", "click 270 275", "release 270 275",
                "click 459 194", "release 459 194", "click 459 194", "release 459 194");
        assertEquals(4, Host.stats().unspentPoints);
        // This click commits what is staged: vit 2 and str 0, so what the first click staged did
        // not survive, and 4 − 2 = 2 points remain.
        Host.run("click 200 275", "release 200 275");
        assertEquals(2, Host.stats().allocated("vit"));
        assertEquals(0, Host.stats().allocated("str"));
        assertEquals(2, Host.stats().unspentPoints);
        assertEquals(22, health());
        // One AllocatePoint spends one more point: vit 3, 1 point left on the client, and 20 + 3 =
        // 23 health.
        send(new ScPayloads.AllocatePoint("vit"));
        assertEquals(3, Host.stats().allocated("vit"));
        assertEquals(1, ScClientData.STATS.unspentPoints);
        assertEquals(23, health());
    }

    /** Job 8: the slider sets how many allocated points are active; bonuses follow. */
    @Test
    void sliderReservesPoints() {
        Host.start(null);
        Host.run("/status_codex add point 4");
        send(new ScPayloads.AllocateBatch(Map.of("vit", 4)));
        // Reserved points are the inactive ones. This click reserves 2 of 4, so 2 stay active for
        // 22 health; the next reserves all 4, and health drops to 20.
        Host.run("key key.welteto.open", "click 320 213", "release 320 213");
        assertEquals(2, Host.stats().reserved("vit"));
        assertEquals(22, health());
        Host.run("click 172 213", "release 172 213");
        assertEquals(4, Host.stats().reserved("vit"));
        assertEquals(20, health());
    }

    /** Job 9: a respec request refunds every allocation and clears reservations. */
    @Test
    void respecRefunds() {
        Host.start(null);
        Host.run("/status_codex add point 3");
        send(new ScPayloads.AllocateBatch(Map.of("vit", 2, "str", 1)), new ScPayloads.SetReserved("vit", 1));
        send(new ScPayloads.Respec());
        // All 3 points come back, both maps empty, health returns to 20 and the client is synced.
        assertEquals(3, Host.stats().unspentPoints);
        assertTrue(Host.stats().allocated.isEmpty());
        assertTrue(Host.stats().reserved.isEmpty());
        assertEquals(20, health());
        assertEquals(3, ScClientData.STATS.unspentPoints);
    }

    /** Job 10: the command's add, reset and reload forms, on self and on targets. */
    @Test
    void commandForms() throws Exception {
        Host.start(null);
        // "@a" hits Dev and Alex: Dev gets 2 + 1 levels and 3 × 3 = 9 points, and Alex gets 1
        // level and 1 + 3 = 4 points.
        Host.run("join Alex", "/status_codex add level 2", "/status_codex add point 1 Alex",
                "/status_codex add level 1 @a");
        PlayerStats alex = ScAttachments.get(Host.MC.getSingleplayerServer().getPlayerList().getPlayerByName("Alex"));
        assertEquals(3, Host.stats().level);
        assertEquals(9, Host.stats().unspentPoints);
        assertEquals(1, alex.level);
        assertEquals(4, alex.unspentPoints);
        send(new ScPayloads.AllocateBatch(Map.of("vit", 2)));
        // reset level zeroes Dev's level and unspent points but keeps the vit allocation at 22
        // health; reset point leaves Alex's level alone.
        Host.run("/status_codex reset level", "/status_codex reset point Alex");
        assertEquals(0, Host.stats().level);
        assertEquals(0, Host.stats().unspentPoints);
        assertEquals(22, health());
        assertEquals(0, alex.unspentPoints);
        assertEquals(1, alex.level);
        // reset stat refunds the 2 allocated points and removes their bonus.
        Host.run("/status_codex reset stat");
        assertEquals(2, Host.stats().unspentPoints);
        assertEquals(20, health());
        Host.run("/status_codex add point 1", "/status_codex reset point");
        assertEquals(0, ScClientData.STATS.unspentPoints);
        Files.writeString(FILE, json("{'pointsPerLevel':5}"));
        // reload rereads the file and pushes it to the client; a file with no stats key gives an
        // empty stat list, unlike a missing file.
        Host.run("/status_codex reload");
        assertEquals(5, ScClientConfig.pointsPerLevel);
        assertTrue(ScClientConfig.STATS.isEmpty());
    }

    /** Job 17: config and stats arrive on the client unchanged through the loopback. */
    @Test
    void payloadsSurviveLoopback() {
        Host.start(json("{'pointsPerLevel':4,'maxLevel':9,'statCap':6,'xpPerMobMaxHealth':0.5,"
                + "'xpCurve':{'base':50,'growth':1.5},'allowRespec':false,'autoLevelUp':true,"
                + "'stats':[{'id':'a','name':'A','icon':'minecraft:bow','iconImage':'a.png','maxPoints':4,"
                + "'attributes':[{'attribute':'generic.armor','perPoint':0.25},{'attribute':'generic.luck','perPoint':2}]},"
                + "{'id':'b'}]}"));
        // A mob with 21 max health at 0.5 XP per health gives 10.5 XP, below the base of 50, so no
        // level-up happens.
        Host.run("/status_codex add point 3", "kill 21");
        send(new ScPayloads.AllocateBatch(Map.of("a", 2, "b", 1)), new ScPayloads.SetReserved("a", 1));
        assertEquals(Config.stats, ScClientConfig.STATS);
        assertEquals(4, ScClientConfig.pointsPerLevel);
        assertEquals(9, ScClientConfig.maxLevel);
        assertEquals(6, ScClientConfig.statCap);
        assertEquals(50, ScClientConfig.xpBase);
        assertEquals(1.5, ScClientConfig.xpGrowth);
        assertFalse(ScClientConfig.allowRespec);
        assertEquals("mod", ScClientConfig.xpSource);
        assertTrue(ScClientConfig.autoLevelUp);
        assertFalse(ScClientConfig.hideVanillaXpBar);
        PlayerStats c = ScClientData.STATS;
        assertEquals(10.5, c.xp);
        assertEquals(Host.stats().allocated, c.allocated);
        assertEquals(Map.of("a", 1), c.reserved);
        assertEquals(0, c.unspentPoints);
    }
}
