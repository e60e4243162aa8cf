package com.welteto.client.ui;

import com.welteto.Config;
import com.welteto.client.ScClientConfig;
import com.welteto.client.ScClientData;
import com.welteto.data.PlayerStats;
import com.welteto.logic.LevelCurve;
import com.welteto.network.ScNetwork;
import com.welteto.network.ScPayloads;
import com.welteto.xp.VanillaXp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Screen logic for the status screens: paging, local point staging,
 * batch confirm, clearing staged points, reserved-points updates,
 * and vanilla-XP level-up accounting.
 */
public final class StatusController {
    private final Map<String, Integer> pending = new HashMap<>();
    private int page = 0;
    private int rowsPerPage = 5;

    public int rowsPerPage() { return rowsPerPage; }
    public void setRowsPerPage(int n) { rowsPerPage = Math.max(1, n); clampPage(); }

    public int page() { return page; }
    public void setPage(int p) { page = p; clampPage(); }

    public int pageCount() {
        return Math.max(1, (ScClientConfig.STATS.size() + rowsPerPage - 1) / rowsPerPage);
    }

    private void clampPage() { page = Math.max(0, Math.min(page, pageCount() - 1)); }

    /** Stat rows visible on the current page. */
    public List<Config.StatDef> rows() {
        clampPage();
        int from = page * rowsPerPage;
        int to = Math.min(ScClientConfig.STATS.size(), from + rowsPerPage);
        if (from >= to) return List.of();
        return ScClientConfig.STATS.subList(from, to);
    }

    public Map<String, Integer> pending() { return pending; }
    public int pendingFor(String id) { return pending.getOrDefault(id, 0); }
    public int pendingSum() {
        int t = 0;
        for (int v : pending.values()) t += v;
        return t;
    }
    public int remainingPoints() { return ScClientData.STATS.unspentPoints - pendingSum(); }

    /** Room on this stat for one more staged point (points left AND stat cap). */
    public boolean canStage(String id) {
        if (remainingPoints() <= 0) return false;
        int cap = ScClientConfig.capFor(id);
        return cap <= 0 || ScClientData.STATS.allocated(id) + pendingFor(id) < cap;
    }

    public boolean stage(String id) {
        if (!canStage(id)) return false;
        pending.merge(id, 1, Integer::sum);
        return true;
    }

    public boolean unstage(String id) {
        int p = pendingFor(id);
        if (p <= 0) return false;
        if (p == 1) pending.remove(id); else pending.put(id, p - 1);
        return true;
    }

    public void clearPending() { pending.clear(); }

    /** Sends all staged points to the server in one batch and clears local staging. */
    public void confirm() {
        if (pendingSum() <= 0) return;
        ScNetwork.toServer(new ScPayloads.AllocateBatch(new HashMap<>(pending)));
        pending.clear();
    }

    public void setReserved(String statId, int reserved) {
        ScNetwork.toServer(new ScPayloads.SetReserved(statId, reserved));
    }

    // ---- vanilla-XP level-up ----------------------------------

    /** Vanilla-XP points needed for the next level-up. */
    public int levelUpCost() {
        long raw = LevelCurve.xpToNext(ScClientData.STATS.level, ScClientConfig.xpBase, ScClientConfig.xpGrowth);
        return (int) Math.min(Integer.MAX_VALUE, Math.max(1L, raw));
    }

    /** Current vanilla experience (total), for the manual level-up readout. */
    public int vanillaXpTotal() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? 0 : VanillaXp.total(mc.player);
    }

    public boolean canLevelUp() {
        if (!ScClientConfig.vanillaXpMode()) return false;
        PlayerStats s = ScClientData.STATS;
        if (ScClientConfig.maxLevel > 0 && s.level >= ScClientConfig.maxLevel) return false;
        return vanillaXpTotal() >= levelUpCost();
    }

    public void requestLevelUp() { ScNetwork.toServer(new ScPayloads.LevelUp()); }

    /** Whether the manual "Level Up" button should be shown (vanilla-XP mode, manual mode). */
    public boolean manualLevelUpVisible() {
        return ScClientConfig.vanillaXpMode() && !ScClientConfig.autoLevelUp;
    }
}
