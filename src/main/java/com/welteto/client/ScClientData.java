package com.welteto.client;

import com.welteto.data.PlayerStats;
import com.welteto.network.ScPayloads;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Caches the server's authoritative PlayerStats; flags {@code dirty} so an open screen
 *  re-pulls live values next tick. Volatile + enqueueWork keep writes on the client thread
 *  while the GUI thread reads them safely. */
public final class ScClientData {
    private ScClientData() {}

    public static volatile PlayerStats STATS = new PlayerStats();
    public static volatile boolean dirty = false;

    public static void onSync(ScPayloads.SyncStats p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> { STATS = p.stats(); dirty = true; });
    }
}
