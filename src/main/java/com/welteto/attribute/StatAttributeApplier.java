/*
 * Turns each player's active stat points into attribute bonuses. apply first adds up active points
 * times perPoint for each configured attribute id across all stats. Then, for every id ever
 * configured, it resolves the registry holder, removes this mod's modifier for that id, and
 * re-adds it as one transient ADD_VALUE modifier when the sum is nonzero. Ids that fail to resolve
 * are logged and skipped. EVER_CONFIGURED is shared static state that only grows, so a reloaded
 * config still clears bonuses for attributes it no longer lists.
 */
package com.welteto.attribute;

import com.welteto.Config;
import com.welteto.WelteTo;
import com.welteto.data.PlayerStats;
import com.welteto.data.ScAttachments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** For each configured attribute, set one transient ADD_VALUE modifier = sum(active_i * perPoint_i). */
public final class StatAttributeApplier {
    private StatAttributeApplier() {}

    /**
     * Makes the resolved-count summary log only on the first apply call.
     */
    private static boolean loggedResolved = false;

    /**
     * Gives one fixed modifier id per configured attribute id, so each apply can find and remove
     * the modifier it added last time; e.g. minecraft:generic.armor maps to
     * loc("stat_bonus/minecraft/generic.armor").
     */
    private static ResourceLocation modifierId(ResourceLocation attribute) {
        return WelteTo.loc("stat_bonus/" + attribute.getNamespace() + "/" + attribute.getPath());
    }

    /**
     * A configured attribute id may carry a category prefix that the registry name lacks, or lack
     * one that it has (e.g. "generic.x" vs "x"). An id that doesn't resolve directly is retried
     * with the prefix stripped, or with each of these categories prepended.
     */
    private static final String[] CATEGORIES = {"generic", "player", "zombie", "horse"};

    /**
     * Returns null rather than an empty Optional when the id is not in the attribute registry.
     */
    private static Holder<Attribute> lookup(ResourceLocation id) {
        return BuiltInRegistries.ATTRIBUTE.getHolder(ResourceKey.create(Registries.ATTRIBUTE, id)).orElse(null);
    }

    private static Holder<Attribute> resolve(ResourceLocation attrId) {
        Holder<Attribute> h = lookup(attrId);
        if (h != null) return h;
        String path = attrId.getPath();
        // Only the text up to the first dot is removed, so a.b.c is retried as b.c; dotless paths
        // instead try generic, player, zombie and horse prefixes in that order and take the first
        // hit.
        if (path.contains(".")) {
            // "generic.x" -> also try the bare "x".
            Holder<Attribute> stripped = lookup(ResourceLocation.fromNamespaceAndPath(attrId.getNamespace(), path.substring(path.indexOf('.') + 1)));
            if (stripped != null) return stripped;
        } else {
            for (String cat : CATEGORIES) {
                Holder<Attribute> prefixed = lookup(ResourceLocation.fromNamespaceAndPath(attrId.getNamespace(), cat + "." + path));
                if (prefixed != null) return prefixed;
            }
        }
        return null;
    }

    public static void apply(ServerPlayer player) {
        PlayerStats stats = ScAttachments.get(player);
        // attribute -> total bonus.
        Map<ResourceLocation, Double> totals = new HashMap<>();
        for (Config.StatDef def : Config.stats) {
            int active = stats.active(def.id());
            if (active <= 0) continue;
            for (Config.AttrMod mod : def.attributes()) {
                // Several stats may feed one attribute and merge adds them, e.g. 3 active points
                // at 0.5 plus 2 at 1.0 give 3.5; stats with no active points add nothing, so their
                // attributes fall to the default of 0.
                totals.merge(mod.attribute(), active * mod.perPoint(), Double::sum);
            }
        }
        // Diff removal: remove the modifier from EVERY attribute that has ever been configured,
        // not just in this config build, so an attribute dropped from the config loses its stale value.
        Set<ResourceLocation> configured = new HashSet<>();
        for (Config.StatDef def : Config.stats) for (Config.AttrMod mod : def.attributes()) configured.add(mod.attribute());
        EVER_CONFIGURED.addAll(configured);
        int resolved = 0;
        for (ResourceLocation attrId : EVER_CONFIGURED) {
            Holder<Attribute> holder = resolve(attrId);
            if (holder == null) { WelteTo.LOG.warn("Unknown attribute {}", attrId); continue; }
            resolved++;
            AttributeInstance inst = player.getAttribute(holder);
            // A player without this attribute is skipped but still counted as resolved.
            if (inst == null) continue;
            ResourceLocation id = modifierId(attrId);
            // Removal comes first so the previous apply's value never stacks with the new one; a
            // total of 0 leaves the attribute with no modifier at all.
            inst.removeModifier(id);
            // Totals are keyed by the configured id, not the holder, so two spellings that resolve
            // to one attribute get separate modifier ids.
            double total = totals.getOrDefault(attrId, 0.0);
            if (total != 0.0) inst.addOrUpdateTransientModifier(new AttributeModifier(id, total, AttributeModifier.Operation.ADD_VALUE));
        }
        if (!loggedResolved) {
            loggedResolved = true;
            WelteTo.LOG.info("StatAttributeApplier resolved {}/{} configured attribute holders", resolved, configured.size());
        }
    }

    /** Attributes that have ever been configured: their stale modifier is always stripped, even once unconfigured. */
    private static final Set<ResourceLocation> EVER_CONFIGURED = java.util.concurrent.ConcurrentHashMap.newKeySet();
}
