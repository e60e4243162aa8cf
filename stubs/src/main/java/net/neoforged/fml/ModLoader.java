// Stand-in for the host (FML / NeoForge 21.1): finds the mods on the class path, builds them and fires the registration events.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static boolean loaded;

    private ModLoader() {}

    /** Loads every mod once per JVM; later calls do nothing. */
    public static synchronized void load(Dist dist) {
        if (loaded) return;
        loaded = true;
        FMLEnvironment.dist = dist;
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                List<Config> mods = new TomlParser().parse(toml).get("mods");
                List<Class<?>> annotated = annotatedClasses(toml, loader);
                for (Config mod : mods) loadMod(mod.get("modId"), annotated, dist, loader);
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan the mods", e);
        }
        for (ModContainer container : CONTAINERS.values()) {
            // One RegisterEvent per mod is posted here, while the real loader posts one per
            // registry, plus setup events such as FMLCommonSetupEvent.
            container.bus.post(new RegisterEvent());
            container.bus.post(new RegisterPayloadHandlersEvent());
            if (dist.isClient()) container.bus.post(new RegisterKeyMappingsEvent());
        }
    }

    public static ModContainer getContainer(String modId) {
        return CONTAINERS.get(modId);
    }

    private static void loadMod(String modId, List<Class<?>> annotated, Dist dist, ClassLoader loader) throws IOException {
        URL lang = loader.getResource("assets/" + modId + "/lang/en_us.json");
        if (lang != null) {
            try (Reader r = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                Language.add(new Gson().fromJson(r, TypeToken.getParameterized(Map.class, String.class, String.class).getType()));
            }
        }
        Class<?> modClass = annotated.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class found"));
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(bus);
        CONTAINERS.put(modId, container);
        try {
            // Only the (IEventBus, ModContainer) constructor is accepted here; the real loader
            // also takes other parameter sets, such as none or one with Dist.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modId, e instanceof InvocationTargetException ? e.getCause() : e);
        }
        for (Class<?> c : annotated) {
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            if (s != null && (s.modid().isEmpty() || s.modid().equals(modId)) && List.of(s.value()).contains(dist)) {
                // Always the game bus here; the real annotation's bus setting can register the
                // class on the mod bus instead.
                NeoForge.EVENT_BUS.register(c);
            }
        }
    }

    /** Classes of the toml's root (directory or jar) whose bytes name @Mod or @EventBusSubscriber: loaded, not initialised. */
    private static List<Class<?>> annotatedClasses(URL toml, ClassLoader loader)
            throws IOException, URISyntaxException, ClassNotFoundException {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
            }
        }
        Path root = Path.of(uri).getParent().getParent();
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String entry = root.relativize(p).toString().replace('\\', '/');
                if (!entry.endsWith(".class") || entry.startsWith("META-INF/")) continue;
                String text = new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
                // Annotations are found by searching class bytes for their descriptors, where the
                // real loader reads them from its scan data.
                if (!text.contains(MOD) && !text.contains(SUBSCRIBER)) continue;
                found.add(Class.forName(entry.substring(0, entry.length() - 6).replace('/', '.'), false, loader));
            }
        }
        return found;
    }
}
