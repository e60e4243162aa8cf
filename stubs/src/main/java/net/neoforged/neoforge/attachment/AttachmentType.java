// Stand-in for the host (NeoForge 21.1): a kind of data attached to players, made from its default.
package net.neoforged.neoforge.attachment;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import java.util.function.Supplier;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final Codec<T> codec;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> b) {
        this.defaultValue = b.defaultValue;
        this.codec = b.codec;
        this.copyOnDeath = b.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    /** Host: a fresh default value. */
    public T create() { return defaultValue.get(); }

    /** Host: whether the codec lets the host save it. */
    public boolean serializable() { return codec != null; }

    /** Host: kept on respawn (copyOnDeath needs a codec). */
    public boolean copyOnDeath() { return copyOnDeath && codec != null; }

    @SuppressWarnings("unchecked")
    public JsonElement write(Object value) { return codec.encode((T) value); }

    public T read(JsonElement json) { return codec.decode(json); }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> codec;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
