/*
 * Checks edge rules: LevelCurve.applyXp called directly, config fallbacks and dropped entries, and
 * server checks on payloads sent through ServerJobsTest.send. It also covers command errors from
 * the server's dispatcher for different sources, and payload codec round-trips on a raw Netty
 * buffer.
 */
package com.welteto;

import static com.welteto.ServerJobsTest.json;
import static com.welteto.ServerJobsTest.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.welteto.data.ScAttachments;
import com.welteto.logic.LevelCurve;
import com.welteto.network.ScPayloads;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ServerRulesTest {
    /** LevelCurve: one burst levels several times, leftover carries, maxLevel stops and discards XP. */
    @Test
    void levelCurve() {
        // The arguments are level, XP, gained XP, base, growth, points per level and maxLevel,
        // where 0 sets no cap. The result holds the new level, the leftover XP and the points
        // gained. Here 250 XP pays 100, then 115, and keeps 35 for 6 points.
        assertEquals(new LevelCurve.Result(2, 35.0, 6), LevelCurve.applyXp(0, 0, 250, 100, 1.15, 3, 0));
        // 135 XP meets a level-2 step of 100 × 1.15² = 132.25; the expected leftover of 3.0 shows
        // that cost counts as 132.
        assertEquals(new LevelCurve.Result(3, 3.0, 2), LevelCurve.applyXp(2, 35, 100, 100, 1.15, 2, 0));
        // maxLevel 2 stops after two steps and discards the rest of the 1000 XP.
        assertEquals(new LevelCurve.Result(2, 0.0, 6), LevelCurve.applyXp(0, 0, 1000, 100, 1.15, 3, 2));
        // The player is already at maxLevel, so all 500 XP is discarded and no points are given.
        assertEquals(new LevelCurve.Result(2, 0.0, 0), LevelCurve.applyXp(2, 0, 500, 100, 1.15, 3, 2));
    }

    /** Config: a broken file falls back to the defaults; bad entries are dropped; absent keys default. */
    @Test
    void configLoading() {
        Host.start(json("{'pointsPerLevel':9,'statCap':4,'allowRespec':false,'xpCurve':{'base':10,'growth':2}}"));
        // Because the previous file was valid, this shows that a broken file resets every value to
        // its default instead of keeping the last load.
        Host.start("{\"stats\": [");
        assertEquals(7, Config.stats.size());
        assertEquals(3, Config.pointsPerLevel);
        assertEquals(0, Config.statCap);
        assertTrue(Config.allowRespec);
        assertEquals(100, Config.xpBase);
        // This file is replaced at once, so the asserts below show its values do not carry into a
        // file that omits them.
        Host.start(json("{'maxLevel':5,'xpPerMobMaxHealth':3,'hideVanillaXpBar':true,'autoLevelUp':true,'xpSource':'vanilla'}"));
        // 'Vanilla' is not "vanilla", so it falls back to "mod". The second 'a' is dropped, 'Bad
        // Name.png' is cleared to "" while 'ok-1.png' stays, and maxPoints -5 becomes 0. A missing
        // icon becomes minecraft:paper, and a missing name becomes the id.
        Host.start(json("{'xpSource':'Vanilla','stats':[{'id':'a','name':'A1','iconImage':'Bad Name.png','maxPoints':-5},"
                + "{'id':'b','iconImage':'ok-1.png'},{'id':'a','name':'A2'}]}"));
        assertEquals("mod", Config.xpSource);
        assertEquals(List.of("a", "b"), Config.stats.stream().map(Config.StatDef::id).toList());
        Config.StatDef a = Config.stats.get(0);
        assertEquals("A1", a.name());
        assertEquals("", a.iconImage());
        assertEquals(0, a.maxPoints());
        assertEquals(ResourceLocation.parse("minecraft:paper"), a.icon());
        assertEquals("b", Config.stats.get(1).name());
        assertEquals("ok-1.png", Config.stats.get(1).iconImage());
        assertEquals(0, Config.maxLevel);
        assertEquals(1.0, Config.xpPerMobMaxHealth);
        assertFalse(Config.hideVanillaXpBar);
        assertFalse(Config.autoLevelUp);
        assertEquals(3, Config.pointsPerLevel);
    }

    /** Allocation: a batch over the unspent total is refused; caps (per-stat over global) stop stats; unknown ids skipped. */
    @Test
    void allocationRules() {
        // a's own maxPoints of 2 overrides the global statCap of 1, which still limits b.
        Host.start(json("{'statCap':1,'stats':[{'id':'a','maxPoints':2},{'id':'b'}]}"));
        Host.run("/status_codex add point 6");
        // 4 + 3 = 7 exceeds the 6 unspent points, so the whole batch is refused rather than partly
        // applied.
        send(new ScPayloads.AllocateBatch(Map.of("a", 4, "b", 3)));
        assertEquals(6, Host.stats().unspentPoints);
        assertTrue(Host.stats().allocated.isEmpty());
        // This batch totals 6, so it passes; a is cut to 2, b to 1, zz is skipped, and only the 3
        // points used are spent.
        send(new ScPayloads.AllocateBatch(Map.of("a", 3, "b", 2, "zz", 1)));
        assertEquals(Map.of("a", 2, "b", 1), Host.stats().allocated);
        assertEquals(3, Host.stats().unspentPoints);
        // a is already at its cap and zz is unknown, so neither single point changes anything.
        send(new ScPayloads.AllocatePoint("a"), new ScPayloads.AllocatePoint("zz"));
        assertEquals(Map.of("a", 2, "b", 1), Host.stats().allocated);
        assertEquals(3, Host.stats().unspentPoints);
    }

    /** SetReserved clamps to 0..allocated and ignores unknown stats; Respec is ignored when allowRespec is false. */
    @Test
    void reserveClampAndRespecOff() {
        Host.start(json("{'allowRespec':false,'stats':[{'id':'vit','attributes':[{'attribute':'generic.max_health','perPoint':1}]}]}"));
        Host.run("/status_codex add point 3");
        // 9 is clamped to the 3 allocated; with every point reserved, health stays at the base 20.
        send(new ScPayloads.AllocateBatch(Map.of("vit", 3)), new ScPayloads.SetReserved("vit", 9));
        assertEquals(3, Host.stats().reserved("vit"));
        assertEquals(20, Host.dev().getMaxHealth());
        // -2 clamps to 0, so all 3 points are active for 23 health; the unknown zz never enters
        // the map.
        send(new ScPayloads.SetReserved("vit", -2), new ScPayloads.SetReserved("zz", 1));
        assertEquals(Map.of("vit", 0), Host.stats().reserved);
        assertEquals(23, Host.dev().getMaxHealth());
        send(new ScPayloads.Respec());
        assertEquals(3, Host.stats().allocated("vit"));
        assertEquals(0, Host.stats().unspentPoints);
    }

    /** Level-up rules: vanilla mode gives no kill XP; LevelUp needs enough XP, stops at maxLevel, is refused in mod mode. */
    @Test
    void levelUpRules() {
        Host.start(json("{'xpSource':'vanilla','maxLevel':1}"));
        // In vanilla mode the kill adds no mod XP, and 99 vanilla XP is one short of 100, so
        // LevelUp is refused and takes nothing.
        Host.run("kill 50", "xp 99");
        send(new ScPayloads.LevelUp());
        assertEquals(0, Host.stats().level);
        assertEquals(0.0, Host.stats().xp);
        assertEquals(99, Host.dev().totalExperience);
        Host.run("xp 200");
        // With 299 XP, the first LevelUp spends 100 and the second is refused at maxLevel 1,
        // leaving 199.
        send(new ScPayloads.LevelUp(), new ScPayloads.LevelUp());
        assertEquals(1, Host.stats().level);
        assertEquals(199, Host.dev().totalExperience);
        Host.start(json("{'autoLevelUp':true}"));
        Host.run("xp 500");
        // In mod mode, LevelUp is refused and vanilla XP is untouched, even with autoLevelUp on.
        send(new ScPayloads.LevelUp());
        assertEquals(0, Host.stats().level);
        assertEquals(500, Host.dev().totalExperience);
    }

    /** Command errors: n < 1, an unknown player, a non-op, a target-less form from the console. */
    @Test
    void commandErrors() throws Exception {
        Host.start(null);
        Host.run("join Alex");
        MinecraftServer server = Host.MC.getSingleplayerServer();
        CommandDispatcher<CommandSourceStack> d = server.getCommandDispatcher();
        CommandSourceStack dev = new CommandSourceStack(server, Host.dev());
        CommandSourceStack console = server.createCommandSourceStack();
        ServerPlayer alex = server.getPlayerList().getPlayerByName("Alex");
        // Each call must throw. 0 is below 1, Nobody matches no player, and Alex as a non-operator
        // cannot reach the command. The console has no player of its own when no target is given.
        assertThrows(CommandSyntaxException.class, () -> d.execute("status_codex add level 0", dev));
        assertThrows(CommandSyntaxException.class, () -> d.execute("status_codex add point 1 Nobody", dev));
        assertThrows(CommandSyntaxException.class, () -> d.execute("status_codex add point 1", new CommandSourceStack(server, alex)));
        assertThrows(CommandSyntaxException.class, () -> d.execute("status_codex reset stat", console));
        // The console succeeds when a target is given, returns 1 and changes only Alex.
        assertEquals(1, d.execute("status_codex add point 2 Alex", console));
        assertEquals(2, ScAttachments.get(alex).unspentPoints);
        assertEquals(0, Host.stats().unspentPoints);
        assertEquals(0, Host.stats().level);
    }

    /** Codecs: SyncConfig's hand-written codec round-trips exactly; IconImage takes 65,536 bytes, not 65,537. */
    @Test
    void codecs() {
        ScPayloads.SyncConfig cfg = new ScPayloads.SyncConfig(List.of(
                new Config.StatDef("a", "A", ResourceLocation.parse("minecraft:bow"), "", 0, List.of()),
                new Config.StatDef("b", "B b", ResourceLocation.parse("x:y"), "b.png", 7, List.of(
                        new Config.AttrMod(ResourceLocation.parse("generic.armor"), -0.25),
                        new Config.AttrMod(ResourceLocation.parse("z:luck"), 2)))),
                4, 9, 6, 50, 1.5, false, "vanilla", true, false);
        ByteBuf raw = Unpooled.buffer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw);
        // Encoding then decoding must give an equal record and leave no unread bytes, so every
        // written field is also read.
        ScPayloads.SyncConfig.CODEC.encode(buf, cfg);
        assertEquals(cfg, ScPayloads.SyncConfig.CODEC.decode(buf));
        assertEquals(0, raw.readableBytes());
        // The same buffer is reused after being fully read; 65,536 bytes is the largest PNG the
        // codec accepts, and one more byte fails on encode.
        ScPayloads.IconImage.CODEC.encode(buf, new ScPayloads.IconImage("i.png", new byte[65536]));
        assertEquals(65536, ScPayloads.IconImage.CODEC.decode(buf).png().length);
        assertThrows(RuntimeException.class,
                () -> ScPayloads.IconImage.CODEC.encode(buf, new ScPayloads.IconImage("i.png", new byte[65537])));
    }
}
