package com.welteto.xp;

import com.welteto.logic.ExpMath;

import net.minecraft.world.entity.player.Player;

/**
 * Reads/writes the player's vanilla experience. The level and progress are the source of truth (the
 * enchanting table and anvil spend levels without lowering {@code totalExperience}); set() keeps all three in step.
 */
public final class VanillaXp {
    private VanillaXp() {}

    public static int total(Player p) {
        long t = ExpMath.totalAtLevel(p.experienceLevel)
                + Math.round(p.experienceProgress * ExpMath.costToAdvance(p.experienceLevel));
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, t));
    }

    /** Set the player's total vanilla XP and fix the derived level/progress. */
    public static void set(Player p, int total) {
        int t = Math.max(0, total);
        p.totalExperience = t;
        p.experienceLevel = ExpMath.levelForTotal(t);
        p.experienceProgress = ExpMath.progressWithinLevel(t);
    }

    /** Spend {@code amount} vanilla XP. Returns false (unchanged) if not enough. */
    public static boolean take(Player p, int amount) {
        if (amount < 0) return false;
        int have = total(p);
        if (have < amount) return false;
        set(p, have - amount);
        return true;
    }
}
