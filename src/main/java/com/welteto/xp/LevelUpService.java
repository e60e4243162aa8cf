package com.welteto.xp;

import com.welteto.Config;
import com.welteto.attribute.StatAttributeApplier;
import com.welteto.data.PlayerStats;
import com.welteto.data.ScAttachments;
import com.welteto.logic.LevelCurve;
import com.welteto.network.ScServerHandler;

import net.minecraft.server.level.ServerPlayer;

/** Spends vanilla XP to level up. Mode and tunables live in Config. */
public final class LevelUpService {
    private LevelUpService() {}

    /** Vanilla XP needed to advance from the current level (LevelCurve shaped). */
    public static int costForNextLevel(int currentLevel) {
        long need = LevelCurve.xpToNext(currentLevel, Config.xpBase, Config.xpGrowth);
        return (int) Math.min(Integer.MAX_VALUE, Math.max(1, need));
    }

    private static boolean atMaxLevel(PlayerStats s) {
        return Config.maxLevel > 0 && s.level >= Config.maxLevel;
    }

    /** Whether the player could pay for the next level right now (in vanilla mode). */
    public static boolean canLevelUp(ServerPlayer player) {
        if (!Config.vanillaXpMode()) return false;
        PlayerStats s = ScAttachments.get(player);
        if (atMaxLevel(s)) return false;
        return VanillaXp.total(player) >= costForNextLevel(s.level);
    }

    /** Pay the cost for exactly one level. Returns true if a level was granted. */
    public static boolean levelUpOnce(ServerPlayer player) {
        if (!Config.vanillaXpMode()) return false;
        PlayerStats s = ScAttachments.get(player);
        if (atMaxLevel(s)) return false;
        int cost = costForNextLevel(s.level);
        if (!VanillaXp.take(player, cost)) return false;
        s.level++;
        s.unspentPoints += Config.pointsPerLevel;
        StatAttributeApplier.apply(player);
        ScServerHandler.syncTo(player);
        return true;
    }

    /** Auto-level up as far as the player's vanilla XP allows. Returns levels gained. */
    public static int levelUpAsFarAsPossible(ServerPlayer player) {
        int gained = 0;
        while (levelUpOnce(player)) gained++;
        return gained;
    }
}
