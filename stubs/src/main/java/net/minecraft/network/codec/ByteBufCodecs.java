// Stand-in for the host (Minecraft 1.21.1): the stream codecs the mod builds its payloads from.
package net.minecraft.network.codec;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.function.IntFunction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private static final int MAX_JSON = 1 << 21;

    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 =
            StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);

    private ByteBufCodecs() {
    }

    public static <B extends FriendlyByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buf, map) -> {
            buf.writeVarInt(map.size());
            map.forEach((k, v) -> {
                keyCodec.encode(buf, k);
                valueCodec.encode(buf, v);
            });
        }, buf -> {
            int n = buf.readVarInt();
            if (n < 0) {
                throw new IllegalStateException("Negative map size " + n);
            }
            M map = factory.apply(Math.min(n, 65536));
            for (int i = 0; i < n; i++) {
                K k = keyCodec.decode(buf);
                map.put(k, valueCodec.decode(buf));
            }
            return map;
        });
    }

    public static StreamCodec<FriendlyByteBuf, byte[]> byteArray(int max) {
        return StreamCodec.of((buf, bytes) -> {
            if (bytes.length > max) {
                throw new IllegalArgumentException("ByteArray with size " + bytes.length + " is bigger than allowed " + max);
            }
            buf.writeByteArray(bytes);
        }, buf -> buf.readByteArray(max));
    }

    /**
     * Sends the value as JSON text of at most MAX_JSON characters, whereas the real codec writes
     * it as an NBT tag through registry-aware ops.
     */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((buf, value) -> buf.writeUtf(codec.encode(value).toString(), MAX_JSON),
                buf -> codec.decode(JsonParser.parseString(buf.readUtf(MAX_JSON))));
    }
}
