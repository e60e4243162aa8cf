package com.welteto.logic;

/**
 * Pure total-xp level curve: to advance level L you need an
 * xpBase * pow(xpGrowth, L) chunk, and leftover xp carries into the next level.
 * A single xp burst can therefore level several times, awarding
 * {@code pointsPerLevel} points per level gained.
 */
public final class LevelCurve {
    private LevelCurve() {}

    /** Chunk required to advance from {@code level} to {@code level + 1}. Always >= 1. */
    public static long xpToNext(int level, int xpBase, double xpGrowth) {
        return Math.max(1, Math.round(xpBase * Math.pow(xpGrowth, level)));
    }

    public record Result(int level, double xp, int gainedPoints) {}

    /**
     * Adds {@code gained} xp to a player at {@code level} with {@code xp} stored.
     * At {@code maxLevel > 0} leveling stops there and leftover xp is discarded.
     * {@code maxLevel <= 0} means no cap.
     */
    public static Result applyXp(int level, double xp, double gained,
                                 int xpBase, double xpGrowth, int pointsPerLevel, int maxLevel) {
        int lvl = level;
        double cur = xp + gained;
        int points = 0;
        while (maxLevel <= 0 || lvl < maxLevel) {
            long need = xpToNext(lvl, xpBase, xpGrowth);
            if (cur < need) {
                break;
            }
            cur -= need;
            lvl++;
            points += pointsPerLevel;
        }
        if (maxLevel > 0 && lvl >= maxLevel) {
            cur = 0; // at the cap extra xp is irrelevant
        }
        return new Result(lvl, cur, points);
    }
}
