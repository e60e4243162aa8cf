/*
 * Entry point of the mod, built by the loader with the mod event bus. Its constructor registers
 * data attachments, payload handlers and the XP event class, plus a command hook and player
 * lifecycle listeners on the game bus. It reloads Config before each server start. It sets up
 * client code only on a physical client. The player listeners re-apply stat attribute modifiers
 * and push config, icon and stat data to the client.
 */
package com.welteto;

import com.mojang.logging.LogUtils;
import com.welteto.attribute.StatAttributeApplier;
import com.welteto.client.IconCache;
import com.welteto.client.ScClientConfig;
import com.welteto.client.ScClientData;
import com.welteto.client.ScClientSetup;
import com.welteto.command.ScCommands;
import com.welteto.data.ScAttachments;
import com.welteto.network.ScPayloads;
import com.welteto.network.ScServerHandler;
import com.welteto.xp.XpEvents;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

@Mod(WelteTo.MODID)
public class WelteTo {
    public static final String MODID = "welteto";
    /**
     * Shared logger, also used by Config.
     */
    public static final Logger LOG = LogUtils.getLogger();

    /**
     * Builds ids in the mod's namespace, for example "stats" gives welteto:stats.
     */
    public static ResourceLocation loc(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    public WelteTo(IEventBus modBus, ModContainer container) {
        LOG.info("Status Codex initializing");

        // data + networking
        ScAttachments.TYPES.register(modBus);
        // Runs before each server starts, including each singleplayer world, so edits to the file
        // take effect on the next start.
        NeoForge.EVENT_BUS.addListener((ServerAboutToStartEvent e) -> Config.load());
        // Payload registration belongs on the mod bus, unlike the gameplay listeners on
        // NeoForge.EVENT_BUS.
        modBus.addListener(this::registerPayloads);

        // re-apply attribute modifiers + sync
        NeoForge.EVENT_BUS.addListener(this::onLogin);
        NeoForge.EVENT_BUS.addListener(this::onRespawn);
        NeoForge.EVENT_BUS.addListener(this::onChangedDimension);

        // systems
        NeoForge.EVENT_BUS.register(XpEvents.class);
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> ScCommands.register(e));

        // Dedicated servers skip the client setup entirely.
        if (FMLEnvironment.dist.isClient()) {
            ScClientSetup.init(modBus, container);
        }
    }

    private void registerPayloads(RegisterPayloadHandlersEvent e) {
        // All payloads below are registered under network version "3".
        PayloadRegistrar r = e.registrar("3");
        // client -> server
        r.playToServer(ScPayloads.AllocatePoint.TYPE, ScPayloads.AllocatePoint.CODEC, ScServerHandler::allocate);
        r.playToServer(ScPayloads.SetReserved.TYPE, ScPayloads.SetReserved.CODEC, ScServerHandler::setReserved);
        r.playToServer(ScPayloads.Respec.TYPE, ScPayloads.Respec.CODEC, ScServerHandler::respec);
        r.playToServer(ScPayloads.AllocateBatch.TYPE, ScPayloads.AllocateBatch.CODEC, ScServerHandler::allocateBatch);
        r.playToServer(ScPayloads.LevelUp.TYPE, ScPayloads.LevelUp.CODEC, ScServerHandler::levelUp);
        // server -> client
        r.playToClient(ScPayloads.SyncStats.TYPE, ScPayloads.SyncStats.CODEC, ScClientData::onSync);
        r.playToClient(ScPayloads.IconImage.TYPE, ScPayloads.IconImage.CODEC,
                (payload, ctx) -> IconCache.onIcon(payload, ctx));
        r.playToClient(ScPayloads.SyncConfig.TYPE, ScPayloads.SyncConfig.CODEC, ScClientConfig::onSync);
    }

    private void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // The instanceof check limits the handler to server-side players.
        if (e.getEntity() instanceof ServerPlayer sp) {
            // Modifiers are applied before any sync. Config and icons are sent ahead of the stat
            // values.
            StatAttributeApplier.apply(sp);
            ScServerHandler.syncConfigTo(sp);
            ScServerHandler.syncIconsTo(sp);
            ScServerHandler.syncTo(sp);
        }
    }

    private void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            // Re-applies modifiers and resends stats only; config and icons were already sent at
            // login.
            StatAttributeApplier.apply(sp);
            ScServerHandler.syncTo(sp);
        }
    }

    private void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            // Only the modifiers are re-applied here; no data is resent on a dimension change.
            StatAttributeApplier.apply(sp);
        }
    }
}
