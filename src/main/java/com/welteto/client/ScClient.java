/*
 * Handles client-side input and lifecycle for the stat screen. The OPEN key is registered on the
 * mod bus through ScClientSetup. Each client tick turns its presses into a new status screen and,
 * when ScClientData.dirty is set, refreshes whatever open screen implements Refreshable. Logging
 * out wipes the synced config and the icon textures, so the next server starts empty.
 */
package com.welteto.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.welteto.ClientConfig;
import com.welteto.WelteTo;
import com.welteto.client.ui.BookStatusScreen;
import com.welteto.client.ui.Refreshable;
import com.welteto.client.ui.StatusScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** CLIENT-ONLY entrypoint (EventBusSubscriber Dist.CLIENT so server never loads this). */
@EventBusSubscriber(modid = WelteTo.MODID, value = Dist.CLIENT)
public final class ScClient {
    private ScClient() {}

    /**
     * Key code -1 is the unknown key, so the binding starts unassigned until the player picks one.
     */
    public static final KeyMapping OPEN = new KeyMapping(
            "key.welteto.open", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
            -1, "key.categories.welteto");

    /** Keybind registration: mod-bus listener, added in ScClientSetup. */
    public static void registerKeys(RegisterKeyMappingsEvent e) {
        e.register(OPEN);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut e) {
        ScClientConfig.clear();
        IconCache.clear();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        // With no player yet, consumeClick is not called, so presses stay counted in the mapping
        // until one exists.
        if (mc.player == null) return;
        while (OPEN.consumeClick()) mc.setScreen(openStatus());
        // Single refresh path: data changes set ScClientData.dirty and we
        // rebuild the open screen here, on the client thread — never from inside a packet.
        if (ScClientData.dirty) {
            // The flag is cleared before the refresh, so a change flagged during scRefresh waits
            // for the next tick.
            ScClientData.dirty = false;
            if (mc.screen instanceof Refreshable r) r.scRefresh();
        }
    }

    private static Screen openStatus() {
        return ClientConfig.uiStyle() == 1 ? new BookStatusScreen() : new StatusScreen();
    }
}
