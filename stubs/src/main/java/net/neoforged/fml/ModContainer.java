// Stand-in for the host (FML / NeoForge 21.1): one loaded mod: its bus, configs and extension points.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    final IEventBus bus;
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    ModContainer(IEventBus bus) {
        this.bus = bus;
    }

    /** Reads (or writes with its defaults) config/<fileName> at once. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        spec.load(Path.of("config", fileName));
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> type, T extension) {
        extensions.put(type, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> type) {
        return Optional.ofNullable(type.cast(extensions.get(type)));
    }
}
