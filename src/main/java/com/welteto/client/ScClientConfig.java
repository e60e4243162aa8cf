package com.welteto.client;

import com.welteto.Config;
import com.welteto.logic.StatRules;
import com.welteto.network.ScPayloads;

import java.util.List;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-side mirror of the server's leveling/stat config, filled from the SyncConfig S2C payload.
 *  Volatile so the client GUI thread sees updates; enqueueWork keeps writes on the client thread. */
public final class ScClientConfig {
    private ScClientConfig() {}

    public static volatile List<Config.StatDef> STATS = List.of();
    public static volatile int pointsPerLevel = 3;
    public static volatile int maxLevel = 0;
    public static volatile int statCap = 0;
    public static volatile int xpBase = 100;
    public static volatile double xpGrowth = 1.15;
    public static volatile boolean allowRespec = true;
    /** "vanilla" = vanilla XP mode; "mod" = SC's own system. */
    public static volatile String xpSource = "mod";
    /** Auto-allocate stat points on level-up. */
    public static volatile boolean autoLevelUp = false;
    /** In vanilla mode, also hide the stock XP bar. */
    public static volatile boolean hideVanillaXpBar = false;

    // False until the first sync lands this session; UIs gate on it so nothing stale
    // is shown before the real config arrives.
    public static volatile boolean received = false;

    public static void onSync(ScPayloads.SyncConfig p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> apply(p));
    }

    private static void apply(ScPayloads.SyncConfig p) {
        STATS = List.copyOf(p.stats());
        pointsPerLevel = p.pointsPerLevel();
        maxLevel = p.maxLevel();
        statCap = p.statCap();
        xpBase = p.xpBase();
        xpGrowth = p.xpGrowth();
        allowRespec = p.allowRespec();
        xpSource = p.xpSource();
        autoLevelUp = p.autoLevelUp();
        hideVanillaXpBar = p.hideVanillaXpBar();
        received = true;
    }

    public static void clear() {
        STATS = List.of();
        received = false;
    }

    public static boolean vanillaXpMode() {
        return "vanilla".equals(xpSource);
    }

    /** Synced stat definition with the given id, or null if there is none. */
    public static Config.StatDef stat(String id) {
        for (Config.StatDef d : STATS) if (d.id().equals(id)) return d;
        return null;
    }

    /** Effective per-stat cap, combining the stat's own max with the global cap. */
    public static int capFor(String id) {
        Config.StatDef d = stat(id);
        return StatRules.effectiveCap(d == null ? 0 : d.maxPoints(), statCap);
    }
}
