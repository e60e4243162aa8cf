// Stand-in for the host (NeoForge 21.1): entries registered into a registry when the loader posts RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    /** The returned supplier fails until the entry is registered. */
    @SuppressWarnings("unchecked")
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        // A repeated name here replaces the earlier factory, while NeoForge throws on a duplicate
        // registration.
        entries.put(id, factory);
        return () -> {
            T value = registry.get(id);
            if (value == null) throw new IllegalStateException("Registry object not present: " + id);
            return (I) value;
        };
    }

    public void register(IEventBus modBus) {
        // Registers on any RegisterEvent, while NeoForge's only acts on its own registry's event.
        modBus.addListener(RegisterEvent.class, e -> entries.forEach((id, factory) -> registry.register(id, factory.get())));
    }
}
