package com.welteto.logic;

/**
 * Pure stat point rules: reserved (discretion) handling and point accounting.
 */
public final class StatRules {
    private StatRules() {}

    /** reserved is discretion; it can never exceed allocated. */
    public static int clampReserved(int requested, int allocated) {
        return Math.max(0, Math.min(requested, allocated));
    }

    /** Effective (active) points given allocation and discretion. */
    public static int active(int allocated, int reserved) {
        return allocated - clampReserved(reserved, allocated);
    }

    /** A point may be spent if one is available and the stat is under its cap (cap<=0 = none). */
    public static boolean canAllocate(int unspent, int currentAllocated, int statCap) {
        return unspent > 0 && (statCap <= 0 || currentAllocated < statCap);
    }

    /** Effective per-stat cap: a per-stat max_points overrides the global cap. */
    public static int effectiveCap(int statMaxPoints, int globalCap) {
        return statMaxPoints > 0 ? statMaxPoints : globalCap;
    }
}
