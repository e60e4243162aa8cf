package com.welteto.logic;

/** Vanilla Minecraft's experience curve, worked from a player's total experience points. */
public final class ExpMath {
    private ExpMath() {}

    /** Points needed to go from {@code level} to {@code level + 1}. */
    public static int costToAdvance(int level) {
        if (level >= 30) return 112 + (level - 30) * 9;
        if (level >= 15) return 37 + (level - 15) * 5;
        return 7 + level * 2;
    }

    /** The level that {@code total} points reach. */
    public static int levelForTotal(int total) {
        int level = 0;
        long left = Math.max(0, total);
        while (left >= costToAdvance(level)) {
            left -= costToAdvance(level);
            level++;
        }
        return level;
    }

    /** Points from level 0 to the start of {@code level}. */
    public static long totalAtLevel(int level) {
        long total = 0;
        for (int l = 0; l < level; l++) total += costToAdvance(l);
        return total;
    }

    /** How far (0 to 1) {@code total} is into the level it reaches. */
    public static float progressWithinLevel(int total) {
        int level = levelForTotal(total);
        return (float) (Math.max(0, total) - totalAtLevel(level)) / costToAdvance(level);
    }
}
