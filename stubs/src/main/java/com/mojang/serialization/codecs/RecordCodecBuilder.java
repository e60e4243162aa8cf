// Stand-in for DataFixerUpper (not served): a record codec built from five named fields, as a JSON object.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    /**
     * Always writes the field, even when it equals the default, whereas DataFixerUpper's
     * optionalFieldOf leaves such a field out.
     */
    private JsonElement encodeField(O value, JsonObject into) {
        into.add(field.name(), field.codec().encode(getter.apply(value)));
        return into;
    }

    private F decodeField(JsonObject json) {
        return json.has(field.name()) ? field.codec().decode(json.get(field.name())) : field.defaultValue();
    }

    public static final class Instance<O> {
        /**
         * Takes exactly five fields, unlike DataFixerUpper, whose group accepts from one up to
         * sixteen.
         */
        public <F1, F2, F3, F4, F5> Group5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
            return new Group5<>(f1, f2, f3, f4, f5);
        }
    }

    public interface Function5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }

    public record Group5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {

        public Codec<O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> constructor) {
            return new Codec<>() {
                @Override public JsonElement encode(O value) {
                    JsonObject o = new JsonObject();
                    for (RecordCodecBuilder<O, ?> f : List.of(f1, f2, f3, f4, f5)) f.encodeField(value, o);
                    return o;
                }

                @Override public O decode(JsonElement json) {
                    JsonObject o = json.getAsJsonObject();
                    return constructor.apply(f1.decodeField(o), f2.decodeField(o), f3.decodeField(o), f4.decodeField(o), f5.decodeField(o));
                }
            };
        }
    }
}
