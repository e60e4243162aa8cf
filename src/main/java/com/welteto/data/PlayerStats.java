package com.welteto.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.welteto.logic.StatRules;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's persistent progression data, attached to every player entity.
 * - level / xp: total-xp accumulation curve
 * - allocated vs reserved: per-stat point accounting. reserved is the portion
 *   switched "off"; effective value = allocated - reserved.
 * - unspentPoints: stat points available to spend.
 *
 * Serialized via CODEC so it survives death (copyOnDeath) and world restarts.
 */
public final class PlayerStats {
    public static final Codec<PlayerStats> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("level", 0).forGetter(p -> p.level),
            Codec.DOUBLE.optionalFieldOf("xp", 0.0).forGetter(p -> p.xp),
            Codec.INT.optionalFieldOf("points", 0).forGetter(p -> p.unspentPoints),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("allocated", Map.of()).forGetter(p -> p.allocated),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("reserved", Map.of()).forGetter(p -> p.reserved)
    ).apply(i, PlayerStats::new));

    public int level;
    public double xp;
    public int unspentPoints;
    public final Map<String, Integer> allocated;
    public final Map<String, Integer> reserved;

    public PlayerStats() {
        this(0, 0.0, 0, Map.of(), Map.of());
    }

    public PlayerStats(int level, double xp, int unspentPoints,
                       Map<String, Integer> allocated, Map<String, Integer> reserved) {
        this.level = level;
        this.xp = xp;
        this.unspentPoints = unspentPoints;
        this.allocated = new HashMap<>(allocated);
        this.reserved = new HashMap<>(reserved);
    }

    public int allocated(String id) {
        return allocated.getOrDefault(id, 0);
    }

    public int reserved(String id) {
        return reserved.getOrDefault(id, 0);
    }

    /** Effective value: allocated minus the (clamped) reserved part. */
    public int active(String id) {
        return StatRules.active(allocated(id), reserved(id));
    }

    public PlayerStats copy() {
        return new PlayerStats(level, xp, unspentPoints, allocated, reserved);
    }
}
