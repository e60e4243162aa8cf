// Stand-in for the host (Minecraft 1.21.1): an ordered id -> value registry.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, Holder<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();

    /** Host: adds a value; an id may be registered once. */
    public T register(ResourceLocation id, T value) {
        // Unlike the game's registries, which are frozen after bootstrap and then refuse new
        // entries, this stub accepts registrations at any time.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, new Holder.Direct<>(value));
        ids.put(value, id);
        return value;
    }

    public Optional<Holder<T>> getHolder(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    public T get(ResourceLocation id) {
        Holder<T> h = byId.get(id);
        return h == null ? null : h.value();
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    public ResourceLocation getKey(T value) { return ids.get(value); }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    @Override public Iterator<T> iterator() {
        return byId.values().stream().map(Holder::value).iterator();
    }
}
