/*
 * Defines the network messages the mod exchanges: five requests a client sends to the server and
 * three messages the server pushes to a client. Each one is a record with a Type id built through
 * WelteTo.loc and a StreamCodec that writes and reads its fields. The composite codecs take
 * their field order from the accessor pairs they are given. SyncConfig's codec is written by hand,
 * so its writer and its reader must stay mirror images. ScServerHandler consumes the requests and
 * builds the outgoing messages.
 */
package com.welteto.network;

import com.welteto.Config;
import com.welteto.WelteTo;
import com.welteto.data.PlayerStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** All C2S / S2C payloads. */
public final class ScPayloads {
    private ScPayloads() {
    }

    // ---------------- Client -> Server ----------------

    /** Spend one point into a stat. */
    public record AllocatePoint(String statId) implements CustomPacketPayload {
        /**
         * Each record passes its own path to WelteTo.loc, so the ids in this class must stay
         * distinct from one another.
         */
        public static final Type<AllocatePoint> TYPE = new Type<>(WelteTo.loc("allocate"));
        /**
         * A single-field composite: it writes statId as a UTF-8 string and decodes by passing that
         * string to the record constructor.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AllocatePoint> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, AllocatePoint::statId,
                        AllocatePoint::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Set a stat's reserved point count. */
    public record SetReserved(String statId, int reserved) implements CustomPacketPayload {
        public static final Type<SetReserved> TYPE = new Type<>(WelteTo.loc("set_reserved"));
        /**
         * The wire order is statId, then reserved as a VarInt. A negative value costs five bytes
         * but still decodes. No range check happens here, because the server clamps the value on
         * receipt.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetReserved> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, SetReserved::statId,
                        ByteBufCodecs.VAR_INT, SetReserved::reserved,
                        SetReserved::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Refund all points. */
    public record Respec() implements CustomPacketPayload {
        public static final Type<Respec> TYPE = new Type<>(WelteTo.loc("respec"));
        /**
         * A unit codec writes no bytes, and decoding always returns this one shared instance,
         * which is fine because the record has no fields.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Respec> CODEC = StreamCodec.unit(new Respec());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Apply several allocations in one request. */
    public record AllocateBatch(Map<String, Integer> add) implements CustomPacketPayload {
        public static final Type<AllocateBatch> TYPE = new Type<>(WelteTo.loc("allocate_batch"));
        /**
         * The map codec writes the entry count and then each key/value pair, and decodes into a
         * new HashMap. Values may arrive as zero or negative, and the server treats those as zero.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AllocateBatch> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT),
                        AllocateBatch::add,
                        AllocateBatch::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Request a single level-up. */
    public record LevelUp() implements CustomPacketPayload {
        public static final Type<LevelUp> TYPE = new Type<>(WelteTo.loc("level_up"));
        /**
         * Like Respec, this request has no fields, so the message's type id alone carries its
         * meaning.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, LevelUp> CODEC = StreamCodec.unit(new LevelUp());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ---------------- Server -> Client ----------------

    /** Full authoritative state snapshot. */
    public record SyncStats(PlayerStats stats) implements CustomPacketPayload {
        public static final Type<SyncStats> TYPE = new Type<>(WelteTo.loc("sync"));
        /**
         * Wraps PlayerStats.CODEC so it can be written to the buffer with registry access. The
         * record holds whatever instance it is given, and the server always passes a copy.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncStats> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.fromCodecWithRegistries(PlayerStats.CODEC), SyncStats::stats,
                        SyncStats::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** A stat icon's PNG bytes. */
    public record IconImage(String name, byte[] png) implements CustomPacketPayload {
        public static final Type<IconImage> TYPE = new Type<>(WelteTo.loc("icon_image"));
        /**
         * The icon bytes go after the name, and the codec caps the array at 65,536 bytes. An array
         * of 65,536 bytes passes, while one of 65,537 is rejected. The server checks the same
         * limit before it sends an icon.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, IconImage> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, IconImage::name,
                        ByteBufCodecs.byteArray(64 * 1024), IconImage::png,
                        IconImage::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Config snapshot sent to the client. */
    public record SyncConfig(List<Config.StatDef> stats,
                             int pointsPerLevel, int maxLevel, int statCap,
                             int xpBase, double xpGrowth, boolean allowRespec,
                             String xpSource, boolean autoLevelUp,
                             boolean hideVanillaXpBar) implements CustomPacketPayload {
        public static final Type<SyncConfig> TYPE = new Type<>(WelteTo.loc("sync_config"));
        /**
         * The wire order differs from the record's component order: all scalars come first and the
         * stat list comes last. Any new field must be added at the same position in both lambdas,
         * or every later read lands on the wrong bytes.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncConfig> CODEC = StreamCodec.of(
                (buf, msg) -> {
                    buf.writeVarInt(msg.pointsPerLevel());
                    buf.writeVarInt(msg.maxLevel());
                    buf.writeVarInt(msg.statCap());
                    buf.writeVarInt(msg.xpBase());
                    buf.writeDouble(msg.xpGrowth());
                    buf.writeBoolean(msg.allowRespec());
                    buf.writeUtf(msg.xpSource());
                    buf.writeBoolean(msg.autoLevelUp());
                    buf.writeBoolean(msg.hideVanillaXpBar());
                    // The list is count-prefixed so the reader knows how many StatDef entries
                    // follow. An empty list writes only the count.
                    buf.writeVarInt(msg.stats().size());
                    for (Config.StatDef d : msg.stats()) {
                        buf.writeUtf(d.id());
                        buf.writeUtf(d.name());
                        buf.writeResourceLocation(d.icon());
                        buf.writeUtf(d.iconImage());
                        buf.writeVarInt(d.maxPoints());
                        // A second count prefix, written per stat, tells the reader how many
                        // attribute modifiers to read before the next stat begins.
                        buf.writeVarInt(d.attributes().size());
                        for (Config.AttrMod m : d.attributes()) {
                            buf.writeResourceLocation(m.attribute());
                            buf.writeDouble(m.perPoint());
                        }
                    }
                },
                buf -> {
                    // Reads happen in exactly the order the writer above uses.
                    int pointsPerLevel = buf.readVarInt();
                    int maxLevel = buf.readVarInt();
                    int statCap = buf.readVarInt();
                    int xpBase = buf.readVarInt();
                    double xpGrowth = buf.readDouble();
                    boolean allowRespec = buf.readBoolean();
                    String xpSource = buf.readUtf();
                    boolean autoLevelUp = buf.readBoolean();
                    boolean hideVanillaXpBar = buf.readBoolean();
                    int n = buf.readVarInt();
                    List<Config.StatDef> stats = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        String id = buf.readUtf();
                        String name = buf.readUtf();
                        ResourceLocation icon = buf.readResourceLocation();
                        String iconImage = buf.readUtf();
                        int maxPoints = buf.readVarInt();
                        int an = buf.readVarInt();
                        List<Config.AttrMod> mods = new ArrayList<>(an);
                        for (int k = 0; k < an; k++) {
                            // Java evaluates constructor arguments left to right, so the resource
                            // location is read before the double, matching the writer's
                            // attribute-then-perPoint order.
                            mods.add(new Config.AttrMod(buf.readResourceLocation(), buf.readDouble()));
                        }
                        stats.add(new Config.StatDef(id, name, icon, iconImage, maxPoints, mods));
                    }
                    // The constructor takes the stats list first, even though the list was read
                    // last from the buffer.
                    return new SyncConfig(stats, pointsPerLevel, maxLevel, statCap, xpBase, xpGrowth, allowRespec,
                            xpSource, autoLevelUp, hideVanillaXpBar);
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
