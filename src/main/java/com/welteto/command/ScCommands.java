/*
 * Registers the operator-only /status_codex command tree: add level or point with a count of at
 * least 1, reset level, point or stat, and reload. Each add or reset branch runs either on the
 * given player targets or, with no targets, on the executing player. Each handler changes that
 * player's PlayerStats from ScAttachments, re-runs StatAttributeApplier wherever level or
 * allocations change, syncs the result to the client, and then sends a single feedback message
 * through report. Every targeted handler returns the number of affected players as the command
 * result.
 */
package com.welteto.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.welteto.Config;
import com.welteto.attribute.StatAttributeApplier;
import com.welteto.data.PlayerStats;
import com.welteto.data.ScAttachments;
import com.welteto.network.ScServerHandler;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** {@code /status_codex ...}: targeted progression management, restricted to permission level 2. */
public final class ScCommands {

    private ScCommands() {
    }

    public static void register(RegisterCommandsEvent e) {
        // Brigadier requires a target-less branch and a targets branch to be declared separately;
        // both call the same handler and differ only in how the player collection is built.
        e.getDispatcher().register(Commands.literal("status_codex")
                .requires(s -> s.hasPermission(2)) // op
                .then(Commands.literal("add")
                        .then(Commands.literal("level")
                                .then(Commands.argument("n", IntegerArgumentType.integer(1))
                                        .executes(ctx -> addLevel(ctx.getSource(), selfTarget(ctx.getSource()),
                                                IntegerArgumentType.getInteger(ctx, "n")))
                                        .then(Commands.argument("targets", EntityArgument.players())
                                                .executes(ctx -> addLevel(ctx.getSource(),
                                                        EntityArgument.getPlayers(ctx, "targets"),
                                                        IntegerArgumentType.getInteger(ctx, "n"))))))
                        .then(Commands.literal("point")
                                .then(Commands.argument("n", IntegerArgumentType.integer(1))
                                        .executes(ctx -> addPoint(ctx.getSource(), selfTarget(ctx.getSource()),
                                                IntegerArgumentType.getInteger(ctx, "n")))
                                        .then(Commands.argument("targets", EntityArgument.players())
                                                .executes(ctx -> addPoint(ctx.getSource(),
                                                        EntityArgument.getPlayers(ctx, "targets"),
                                                        IntegerArgumentType.getInteger(ctx, "n")))))))
                .then(Commands.literal("reset")
                        .then(Commands.literal("level")
                                .executes(ctx -> resetLevel(ctx.getSource(), selfTarget(ctx.getSource())))
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> resetLevel(ctx.getSource(),
                                                EntityArgument.getPlayers(ctx, "targets")))))
                        .then(Commands.literal("point")
                                .executes(ctx -> resetPoint(ctx.getSource(), selfTarget(ctx.getSource())))
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> resetPoint(ctx.getSource(),
                                                EntityArgument.getPlayers(ctx, "targets")))))
                        .then(Commands.literal("stat")
                                .executes(ctx -> resetStat(ctx.getSource(), selfTarget(ctx.getSource())))
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> resetStat(ctx.getSource(),
                                                EntityArgument.getPlayers(ctx, "targets"))))))
                .then(Commands.literal("reload")
                        .executes(ctx -> reload(ctx.getSource()))));
    }

    private static Collection<ServerPlayer> selfTarget(CommandSourceStack src) throws CommandSyntaxException {
        // getPlayerOrException throws a CommandSyntaxException when the command comes from the
        // console or a command block, so the target-less forms fail there instead of acting on
        // nobody.
        return List.of(src.getPlayerOrException());
    }

    /** add level: grants levels AND their unspent points (pointsPerLevel each). */
    private static int addLevel(CommandSourceStack src, Collection<ServerPlayer> targets, int n) {
        for (ServerPlayer sp : targets) {
            PlayerStats s = ScAttachments.get(sp);
            s.level += n;
            // Points granted scale with the level count; with pointsPerLevel 3 and n 2, the player
            // gains 2 levels and 6 unspent points.
            s.unspentPoints += Config.pointsPerLevel * n;
            StatAttributeApplier.apply(sp);
            ScServerHandler.syncTo(sp);
        }
        report(src, targets, t -> {
            PlayerStats s = ScAttachments.get(t);
            return "+" + n + " level(s); now level " + s.level + " with " + s.unspentPoints + " unspent points";
        });
        return targets.size();
    }

    /** add point: pure reward currency, nothing else. */
    private static int addPoint(CommandSourceStack src, Collection<ServerPlayer> targets, int n) {
        for (ServerPlayer sp : targets) {
            // Only the unspent pool changes, so the attribute applier is not re-run; the points
            // take effect only when they are allocated.
            ScAttachments.get(sp).unspentPoints += n;
            ScServerHandler.syncTo(sp);
        }
        report(src, targets, t -> "+" + n + " point(s); now "
                + ScAttachments.get(t).unspentPoints + " unspent points");
        return targets.size();
    }

    /** reset point: clears the unspent pool only. */
    private static int resetPoint(CommandSourceStack src, Collection<ServerPlayer> targets) {
        for (ServerPlayer sp : targets) {
            PlayerStats s = ScAttachments.get(sp);
            // Level, xp and allocations are untouched, so existing attribute bonuses remain and
            // the applier is not re-run.
            s.unspentPoints = 0;
            ScServerHandler.syncTo(sp);
        }
        report(src, targets, t -> "unspent points cleared (level and allocations kept)");
        return targets.size();
    }

    /** reset level: clears level, xp and pending points; allocations are kept. */
    private static int resetLevel(CommandSourceStack src, Collection<ServerPlayer> targets) {
        for (ServerPlayer sp : targets) {
            PlayerStats s = ScAttachments.get(sp);
            // Unspent points are zeroed along with level and xp, but points already allocated stay
            // in place.
            s.level = 0;
            s.xp = 0.0;
            s.unspentPoints = 0;
            StatAttributeApplier.apply(sp);
            ScServerHandler.syncTo(sp);
        }
        report(src, targets, t -> "level/xp/points reset (allocations kept)");
        return targets.size();
    }

    private static int resetStat(CommandSourceStack src, Collection<ServerPlayer> targets) {
        for (ServerPlayer sp : targets) {
            PlayerStats s = ScAttachments.get(sp);
            // Every allocated point is returned to the unspent pool; allocations of 3 and 2 refund
            // 5. The reserved entries are cleared without adding anything to the refund.
            int refunded = s.allocated.values().stream().mapToInt(Integer::intValue).sum();
            s.allocated.clear();
            s.reserved.clear();
            s.unspentPoints += refunded;
            StatAttributeApplier.apply(sp);
            ScServerHandler.syncTo(sp);
        }
        report(src, targets, t -> "allocations cleared, points refunded");
        return targets.size();
    }

    private static int reload(CommandSourceStack src) {
        // reloadAll returns how many players received the new config, and the message reports the
        // stat count from Config after the reload.
        int n = ScServerHandler.reloadAll(src.getServer());
        src.sendSuccess(() -> Component.literal("Status Codex: config reloaded ("
                + Config.stats.size() + " stats) and pushed to " + n + " player(s)."), true);
        return 1;
    }

    /**
     * Feedback is built after the handlers have changed the stats, so the detail text shows the
     * new values. A single target gets a named, detailed line, while several targets get only a
     * count. Passing true also broadcasts the message to other operators.
     */
    private static void report(CommandSourceStack src, Collection<ServerPlayer> targets,
            Function<ServerPlayer, String> detail) {
        if (targets.size() == 1) {
            ServerPlayer t = targets.iterator().next();
            src.sendSuccess(() -> Component.literal("Status Codex [" + t.getName().getString() + "]: "
                    + detail.apply(t)), true);
        } else {
            src.sendSuccess(() -> Component.literal("Status Codex: applied to "
                    + targets.size() + " players."), true);
        }
    }
}
