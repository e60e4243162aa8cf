/*
 * Holds the mod's server settings in static fields and loads them from config/welteto.json,
 * writing built-in defaults first when the file is missing. The load method reads and parses the
 * file, and if anything throws it re-parses the embedded default JSON, so all fields always end up
 * populated. The parse method overwrites each progression field and then swaps in a fully built
 * stat list. Other code reads the volatile fields directly and looks up stats by id through the
 * stat and capFor methods.
 */
package com.welteto;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welteto.editor.IconNames;
import com.welteto.logic.StatRules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Loads config/welteto.json (the stat list + progression curve). */
public final class Config {
    /**
     * Static-only holder; no instances are ever created.
     */
    private Config() {}

    /** One attribute effect a stat contributes, per point. */
    public record AttrMod(ResourceLocation attribute, double perPoint) {}

    /** A stat definition. iconImage (optional) = IconNames entry, empty when unset. */
    public record StatDef(String id, String name, ResourceLocation icon, String iconImage,
                          int maxPoints, List<AttrMod> attributes) {}

    // progression
    public static volatile int pointsPerLevel = 3;
    /**
     * Initial values match the parse fallbacks and the default JSON, so reads before the first
     * load see the same values.
     */
    public static volatile int maxLevel = 0;
    public static volatile int statCap = 0;
    public static volatile double xpPerMobMaxHealth = 1.0;
    public static volatile int xpBase = 100;
    public static volatile double xpGrowth = 1.15;
    public static volatile boolean allowRespec = true;
    /** "mod" = custom XP; "vanilla" = Minecraft XP feeds the mod's points. */
    public static volatile String xpSource = "mod";
    /** When true, levels are completed automatically once enough XP is accumulated. */
    public static volatile boolean autoLevelUp = false;
    /** When true, the vanilla XP level-number + progress bar on the hotbar is hidden. */
    public static volatile boolean hideVanillaXpBar = false;
    /**
     * Never mutated after assignment; parse replaces the whole list, so a reader iterating an old
     * list is unaffected by a reload.
     */
    public static volatile List<StatDef> stats = new ArrayList<>();

    /**
     * The directory is resolved against the working directory, and createDirectories does nothing
     * when it already exists.
     */
    public static void load() {
        try {
            Path dir = Paths.get("config");
            Files.createDirectories(dir);
            Path file = dir.resolve("welteto.json");
            if (!Files.exists(file)) {
                Files.writeString(file, DEFAULT_JSON);
                WelteTo.LOG.info("Wrote default config to {}", file);
            }
            // A non-object top level, a bad type such as a string where getAsInt expects a number,
            // a missing required member or a bad resource location all throw and fall into the
            // catch.
            parse(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
            WelteTo.LOG.info("Status Codex config loaded: {} stats", stats.size());
        } catch (Exception e) {
            // Falling back re-parses the whole default JSON, which includes xpCurve, so every
            // field ends on its default even if the failing parse had already assigned some of
            // them.
            WelteTo.LOG.error("Failed to load welteto.json, using defaults: {}", e.toString());
            parse(JsonParser.parseString(DEFAULT_JSON).getAsJsonObject());
        }
    }

    /**
     * Absent keys reset to hard-coded defaults rather than keeping earlier values, except xpBase
     * and xpGrowth, which change only when xpCurve is present.
     */
    private static void parse(JsonObject o) {
        pointsPerLevel = o.has("pointsPerLevel") ? o.get("pointsPerLevel").getAsInt() : 3;
        maxLevel = o.has("maxLevel") ? o.get("maxLevel").getAsInt() : 0;
        statCap = o.has("statCap") ? o.get("statCap").getAsInt() : 0;
        xpPerMobMaxHealth = o.has("xpPerMobMaxHealth") ? o.get("xpPerMobMaxHealth").getAsDouble() : 1.0;
        // Written as not-has-or-value so that an absent key means true, unlike the other flags
        // below.
        allowRespec = !o.has("allowRespec") || o.get("allowRespec").getAsBoolean();
        String src = o.has("xpSource") ? o.get("xpSource").getAsString() : "mod";
        // The match is exact and case-sensitive, so for example "Vanilla" falls back to "mod".
        if (!src.equals("mod") && !src.equals("vanilla")) {
            WelteTo.LOG.warn("Unknown xpSource '{}', falling back to 'mod'", src);
            src = "mod";
        }
        xpSource = src;
        // An absent key means false.
        autoLevelUp = o.has("autoLevelUp") && o.get("autoLevelUp").getAsBoolean();
        hideVanillaXpBar = o.has("hideVanillaXpBar") && o.get("hideVanillaXpBar").getAsBoolean();

        if (o.has("xpCurve")) {
            JsonObject c = o.getAsJsonObject("xpCurve");
            xpBase = c.has("base") ? c.get("base").getAsInt() : 100;
            xpGrowth = c.has("growth") ? c.get("growth").getAsDouble() : 1.15;
        }

        List<StatDef> list = new ArrayList<>();
        if (o.has("stats")) {
            for (JsonElement el : o.getAsJsonArray("stats")) {
                JsonObject s = el.getAsJsonObject();
                // The id is required; JsonObject.get returns null for a missing member, so the
                // call throws and the whole file falls back to defaults.
                String id = s.get("id").getAsString();
                String name = s.has("name") ? s.get("name").getAsString() : id;
                // An icon string that isn't a valid resource location throws and causes the same
                // full fallback.
                ResourceLocation icon = ResourceLocation.parse(
                        s.has("icon") ? s.get("icon").getAsString() : "minecraft:paper");
                // iconImage: IconNames entry. Only valid names are kept; anything else is ignored.
                String iconImage = s.has("iconImage") ? s.get("iconImage").getAsString() : "";
                if (!iconImage.isEmpty() && !IconNames.isValid(iconImage)) {
                    WelteTo.LOG.warn("Stat '{}': invalid iconImage '{}' ignored", id, iconImage);
                    iconImage = "";
                }
                // Negative values clamp to zero (for example -5 gives 0), and an absent key also
                // gives 0.
                int maxPoints = s.has("maxPoints") ? Math.max(0, s.get("maxPoints").getAsInt()) : 0;
                List<AttrMod> mods = new ArrayList<>();
                if (s.has("attributes")) {
                    // Each entry needs both attribute and perPoint, or the whole load falls back.
                    for (JsonElement ae : s.getAsJsonArray("attributes")) {
                        JsonObject a = ae.getAsJsonObject();
                        mods.add(new AttrMod(
                                ResourceLocation.parse(a.get("attribute").getAsString()),
                                a.get("perPoint").getAsDouble()));
                    }
                }
                // The check runs after the entry is fully parsed, so a malformed duplicate still
                // fails the load. The first occurrence wins: with two "str" entries, the second is
                // dropped.
                if (list.stream().anyMatch(d -> d.id().equals(id))) {
                    WelteTo.LOG.warn("Duplicate stat id '{}' ignored", id);
                    continue;
                }
                list.add(new StatDef(id, name, icon, iconImage, maxPoints, mods));
            }
        }
        // Assigned once at the end so readers never see a half-filled list.
        stats = list;
    }

    /**
     * Linear scan of the current list; returns null for an unknown id.
     */
    public static StatDef stat(String id) {
        for (StatDef d : stats) if (d.id().equals(id)) return d;
        return null;
    }

    /** True when XP flows from vanilla Minecraft experience into the mod's points. */
    public static boolean vanillaXpMode() {
        // The constant comes first, so a null xpSource would give false instead of throwing.
        return "vanilla".equals(xpSource);
    }

    /** Effective cap for a stat after combining its own cap and the global cap. */
    public static int capFor(String statId) {
        StatDef d = stat(statId);
        // An unknown id passes 0 as its own cap, combined with the global statCap.
        return StatRules.effectiveCap(d == null ? 0 : d.maxPoints(), statCap);
    }

    /** Default config, written when no file exists and used when loading fails. */
    private static final String DEFAULT_JSON = """
        {
          "xpSource": "mod",
          "autoLevelUp": false,
          "hideVanillaXpBar": false,
          "pointsPerLevel": 3,
          "maxLevel": 0,
          "statCap": 0,
          "xpPerMobMaxHealth": 1.0,
          "xpCurve": { "base": 100, "growth": 1.15 },
          "allowRespec": true,
          "stats": [
            { "id": "str", "name": "Strength", "icon": "minecraft:iron_sword", "maxPoints": 0,
              "attributes": [
                { "attribute": "minecraft:generic.attack_damage", "perPoint": 0.5 },
                { "attribute": "minecraft:generic.attack_knockback", "perPoint": 0.05 } ] },
            { "id": "dex", "name": "Dexterity", "icon": "minecraft:bow",
              "attributes": [
                { "attribute": "minecraft:generic.attack_speed", "perPoint": 0.05 },
                { "attribute": "minecraft:generic.movement_speed", "perPoint": 0.002 } ] },
            { "id": "vit", "name": "Vitality", "icon": "minecraft:golden_apple",
              "attributes": [ { "attribute": "minecraft:generic.max_health", "perPoint": 1.0 } ] },
            { "id": "def", "name": "Defense", "icon": "minecraft:shield",
              "attributes": [
                { "attribute": "minecraft:generic.armor", "perPoint": 0.5 },
                { "attribute": "minecraft:generic.armor_toughness", "perPoint": 0.25 },
                { "attribute": "minecraft:generic.knockback_resistance", "perPoint": 0.02 } ] },
            { "id": "agi", "name": "Agility", "icon": "minecraft:feather",
              "attributes": [
                { "attribute": "minecraft:generic.movement_speed", "perPoint": 0.003 },
                { "attribute": "minecraft:generic.step_height", "perPoint": 0.02 },
                { "attribute": "minecraft:generic.safe_fall_distance", "perPoint": 0.2 } ] },
            { "id": "end", "name": "Endurance", "icon": "minecraft:cooked_beef",
              "attributes": [
                { "attribute": "minecraft:generic.max_absorption", "perPoint": 0.5 },
                { "attribute": "minecraft:generic.knockback_resistance", "perPoint": 0.02 } ] },
            { "id": "luck", "name": "Luck", "icon": "minecraft:rabbit_foot",
              "attributes": [ { "attribute": "minecraft:generic.luck", "perPoint": 0.25 } ] }
          ]
        }
        """;
}
