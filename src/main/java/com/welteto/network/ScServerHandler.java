/*
 * Carries out client stat requests on the server by changing the player's PlayerStats attachment,
 * re-applying attribute effects, and sending the updated state back. Every inbound handler defers
 * its work through enqueueWork rather than touching player data right away. The outbound helpers
 * push the config snapshot, icon images and a stats snapshot, and reloadAll runs all of them for
 * every online player after reloading the config.
 */
package com.welteto.network;

import com.welteto.Config;
import com.welteto.WelteTo;
import com.welteto.attribute.StatAttributeApplier;
import com.welteto.data.PlayerStats;
import com.welteto.data.ScAttachments;
import com.welteto.editor.ConfigFiles;
import com.welteto.logic.StatRules;
import com.welteto.xp.LevelUpService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-side logic for inbound payloads. */
public final class ScServerHandler {
    private ScServerHandler() {
    }

    /**
     * An unknown stat id or a failed canAllocate check drops the request with no sync, so the
     * client keeps its own view until the next snapshot arrives. Attributes are re-applied before
     * syncing so the snapshot matches the effects now in force.
     */
    public static void allocate(ScPayloads.AllocatePoint p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (Config.stat(p.statId()) == null) return;
            PlayerStats s = ScAttachments.get(player);
            if (!StatRules.canAllocate(s.unspentPoints, s.allocated(p.statId()), Config.capFor(p.statId()))) return;
            // merge starts an absent stat at 1, or adds 1 to its existing count.
            s.allocated.merge(p.statId(), 1, Integer::sum);
            s.unspentPoints--;
            StatAttributeApplier.apply(player);
            syncTo(player);
        });
    }

    public static void setReserved(ScPayloads.SetReserved p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (Config.stat(p.statId()) == null) return;
            PlayerStats s = ScAttachments.get(player);
            // The reservation is clamped against the stat's current allocation and stored.
            // Changing a reservation never changes unspentPoints.
            int clamped = StatRules.clampReserved(p.reserved(), s.allocated(p.statId()));
            s.reserved.put(p.statId(), clamped);
            StatAttributeApplier.apply(player);
            syncTo(player);
        });
    }

    public static void allocateBatch(ScPayloads.AllocateBatch p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            PlayerStats s = ScAttachments.get(player);
            // Negative entries count as zero. For example, {a:3, b:-2} totals 3 and is refused
            // when unspent is 2 but accepted when unspent is 5.
            int totalReq = p.add().values().stream().mapToInt(v -> Math.max(0, v)).sum();
            if (totalReq <= 0 || totalReq > s.unspentPoints) return;
            for (Map.Entry<String, Integer> e : p.add().entrySet()) {
                String id = e.getKey();
                int n = Math.max(0, e.getValue());
                if (n == 0 || Config.stat(id) == null) continue;
                // The cap is rechecked for every single point, so a stat stops partway at its cap
                // and the remaining points stay unspent. Unknown ids are skipped only after the
                // total check has passed.
                for (int i = 0; i < n && StatRules.canAllocate(s.unspentPoints, s.allocated(id), Config.capFor(id)); i++) {
                    s.allocated.merge(id, 1, Integer::sum);
                    s.unspentPoints--;
                }
            }
            StatAttributeApplier.apply(player);
            syncTo(player);
        });
    }

    public static void respec(ScPayloads.Respec p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // With respec disabled the request is dropped without a sync.
            if (!Config.allowRespec) return;
            ServerPlayer player = (ServerPlayer) ctx.player();
            PlayerStats s = ScAttachments.get(player);
            // The refund is the sum of all allocations: {a:4, b:2} adds 6 to unspent. Reservations
            // are cleared along with the allocations they are clamped against.
            int refunded = s.allocated.values().stream().mapToInt(Integer::intValue).sum();
            s.allocated.clear();
            s.reserved.clear();
            s.unspentPoints += refunded;
            StatAttributeApplier.apply(player);
            syncTo(player);
        });
    }

    public static void levelUp(ScPayloads.LevelUp p, IPayloadContext ctx) {
        // This handler sends no sync itself; it hands the whole request to LevelUpService.
        ctx.enqueueWork(() -> LevelUpService.levelUpOnce((ServerPlayer) ctx.player()));
    }

    public static void syncConfigTo(ServerPlayer player) {
        // List.copyOf freezes the current stat definitions into the payload, so later changes to
        // Config.stats do not alter a message already built.
        ScNetwork.toPlayer(player, new ScPayloads.SyncConfig(
                List.copyOf(Config.stats),
                Config.pointsPerLevel, Config.maxLevel,
                Config.statCap,
                Config.xpBase, Config.xpGrowth,
                Config.allowRespec, Config.xpSource,
                Config.autoLevelUp, Config.hideVanillaXpBar));
    }

    /** Reloads {@link Config} from disk, then re-applies all attributes and re-syncs every player. */
    public static int reloadAll(MinecraftServer server) {
        // Loading must come first, so that the attributes and every snapshot below use the new
        // values. The method returns the number of players that were refreshed.
        Config.load();
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        for (ServerPlayer sp : players) {
            StatAttributeApplier.apply(sp);
            syncConfigTo(sp);
            syncIconsTo(sp);
            syncTo(sp);
        }
        return players.size();
    }

    /** Sends each referenced icon image to this client once per call. */
    public static void syncIconsTo(ServerPlayer player) {
        // The set skips icon names shared by several stats within this call. It starts empty on
        // every call, so calling again resends every icon.
        Set<String> sent = new HashSet<>();
        for (Config.StatDef d : Config.stats) {
            String name = d.iconImage();
            if (name.isEmpty() || !sent.add(name)) continue;
            byte[] png = ConfigFiles.readIcon(
                    ConfigFiles.iconsDir(), name);
            // A null result is logged and skipped, so one missing or oversized icon does not stop
            // the remaining icons from being sent.
            if (png == null) {
                WelteTo.LOG.warn("Icon image '{}' for stat '{}' is missing or over 64 KB", name, d.id());
                continue;
            }
            ScNetwork.toPlayer(player, new ScPayloads.IconImage(name, png));
        }
    }

    public static void syncTo(ServerPlayer player) {
        // Sending a copy keeps the payload from sharing mutable maps with the live attachment.
        ScNetwork.toPlayer(player, new ScPayloads.SyncStats(ScAttachments.get(player).copy()));
    }
}
