/*
 * A mutable copy of welteto.json for the config editor. fromJson reads Config.parse's keys with its
 * defaults (and fails where it fails); toJson writes every value in the form Config.parse reads
 * back. The screens edit the public fields, and validate lists what would load otherwise.
 */
package com.welteto.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Editable copy of the server config: world settings and the stat list. */
public final class ConfigDraft {
    public String xpSource;
    public int pointsPerLevel, maxLevel, statCap, xpBase;
    public double xpGrowth, xpPerMobMaxHealth;
    public boolean allowRespec, autoLevelUp, hideVanillaXpBar;
    public final List<Stat> stats = new ArrayList<>();

    private ConfigDraft() {}

    /** One stat; {@code idLocked} marks ids read from the file, which players may hold points under. */
    public static final class Stat {
        public String id, name, icon;
        /** Icon image name, "" when unset. */
        public String iconImage = "";
        public int maxPoints;
        public final List<Attr> attributes = new ArrayList<>();
        public boolean idLocked;
    }

    /** One attribute bonus per point. */
    public static final class Attr {
        public String attribute;
        public double perPoint;
    }

    /** Config.parse's keys and defaults; throws where it would. */
    public static ConfigDraft fromJson(JsonObject o) {
        ConfigDraft d = new ConfigDraft();
        d.pointsPerLevel = o.has("pointsPerLevel") ? o.get("pointsPerLevel").getAsInt() : 3;
        d.maxLevel = o.has("maxLevel") ? o.get("maxLevel").getAsInt() : 0;
        d.statCap = o.has("statCap") ? o.get("statCap").getAsInt() : 0;
        d.xpPerMobMaxHealth = o.has("xpPerMobMaxHealth") ? o.get("xpPerMobMaxHealth").getAsDouble() : 1.0;
        d.allowRespec = !o.has("allowRespec") || o.get("allowRespec").getAsBoolean();
        String src = o.has("xpSource") ? o.get("xpSource").getAsString() : "mod";
        d.xpSource = src.equals("vanilla") ? "vanilla" : "mod";
        d.autoLevelUp = o.has("autoLevelUp") && o.get("autoLevelUp").getAsBoolean();
        d.hideVanillaXpBar = o.has("hideVanillaXpBar") && o.get("hideVanillaXpBar").getAsBoolean();
        JsonObject c = o.has("xpCurve") ? o.getAsJsonObject("xpCurve") : new JsonObject();
        d.xpBase = c.has("base") ? c.get("base").getAsInt() : 100;
        d.xpGrowth = c.has("growth") ? c.get("growth").getAsDouble() : 1.15;
        if (o.has("stats")) {
            for (JsonElement el : o.getAsJsonArray("stats")) {
                JsonObject s = el.getAsJsonObject();
                Stat st = new Stat();
                st.id = s.get("id").getAsString();
                st.name = s.has("name") ? s.get("name").getAsString() : st.id;
                st.icon = s.has("icon") ? s.get("icon").getAsString() : "minecraft:paper";
                String image = s.has("iconImage") ? s.get("iconImage").getAsString() : "";
                // Config.parse ignores an invalid name, so the editor shows none.
                st.iconImage = IconNames.isValid(image) ? image : "";
                st.maxPoints = s.has("maxPoints") ? Math.max(0, s.get("maxPoints").getAsInt()) : 0;
                if (s.has("attributes")) {
                    for (JsonElement ae : s.getAsJsonArray("attributes")) {
                        JsonObject a = ae.getAsJsonObject();
                        Attr attr = new Attr();
                        attr.attribute = a.get("attribute").getAsString();
                        attr.perPoint = a.get("perPoint").getAsDouble();
                        st.attributes.add(attr);
                    }
                }
                st.idLocked = true;
                d.stats.add(st);
            }
        }
        return d;
    }

    /** The draft as welteto.json, read back by Config.parse to the same values. */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("xpSource", xpSource);
        o.addProperty("autoLevelUp", autoLevelUp);
        o.addProperty("hideVanillaXpBar", hideVanillaXpBar);
        o.addProperty("pointsPerLevel", pointsPerLevel);
        o.addProperty("maxLevel", maxLevel);
        o.addProperty("statCap", statCap);
        o.addProperty("xpPerMobMaxHealth", xpPerMobMaxHealth);
        JsonObject curve = new JsonObject();
        curve.addProperty("base", xpBase);
        curve.addProperty("growth", xpGrowth);
        o.add("xpCurve", curve);
        o.addProperty("allowRespec", allowRespec);
        JsonArray list = new JsonArray();
        for (Stat s : stats) {
            JsonObject j = new JsonObject();
            j.addProperty("id", s.id);
            j.addProperty("name", s.name);
            j.addProperty("icon", s.icon);
            if (!s.iconImage.isEmpty()) j.addProperty("iconImage", s.iconImage);
            j.addProperty("maxPoints", s.maxPoints);
            JsonArray attrs = new JsonArray();
            for (Attr a : s.attributes) {
                JsonObject aj = new JsonObject();
                aj.addProperty("attribute", a.attribute);
                aj.addProperty("perPoint", a.perPoint);
                attrs.add(aj);
            }
            j.add("attributes", attrs);
            list.add(j);
        }
        o.add("stats", list);
        return o;
    }

    /** Appends a new unlocked stat named {@code name}. */
    public Stat addStat(String name) {
        Set<String> taken = new HashSet<>();
        for (Stat s : stats) taken.add(s.id);
        Stat s = new Stat();
        s.id = deriveId(name, taken);
        s.name = name;
        s.icon = "minecraft:paper";
        stats.add(s);
        return s;
    }

    /** An id from a name: "Fire Resist!" gives fire_resist, or fire_resist_2 when taken. */
    public static String deriveId(String name, Set<String> taken) {
        String base = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        if (base.isEmpty()) base = "stat";
        String id = base;
        for (int n = 2; taken.contains(id); n++) id = base + "_" + n;
        return id;
    }

    /** One line per value the saved file would load otherwise than the editor shows. */
    public List<String> validate() {
        List<String> p = new ArrayList<>();
        if (pointsPerLevel < 0) p.add("Points per level is negative");
        if (maxLevel < 0) p.add("Max level is negative");
        if (statCap < 0) p.add("Stat cap is negative");
        if (xpBase < 1) p.add("XP curve base is under 1");
        if (!(xpGrowth > 0)) p.add("XP curve growth is not above 0");
        if (xpPerMobMaxHealth < 0) p.add("XP per mob max HP is negative");
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < stats.size(); i++) {
            Stat s = stats.get(i);
            String who = "Stat " + (i + 1);
            if (s.id.isEmpty()) p.add(who + ": the id is empty");
            else if (!s.id.matches("[a-z0-9_]+")) p.add(who + ": the id may only use a-z, 0-9 and _");
            else if (!seen.add(s.id)) p.add(who + ": the id '" + s.id + "' is used twice");
            if (s.name.isBlank()) p.add(who + ": the name is empty");
            if (ResourceLocation.tryParse(s.icon) == null) p.add(who + ": '" + s.icon + "' is not an item id");
            if (s.maxPoints < 0) p.add(who + ": max points is negative");
            for (Attr a : s.attributes) {
                if (ResourceLocation.tryParse(a.attribute) == null) p.add(who + ": '" + a.attribute + "' is not an attribute id");
            }
        }
        return p;
    }
}
