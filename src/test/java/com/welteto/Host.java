package com.welteto;

import com.welteto.data.PlayerStats;
import com.welteto.data.ScAttachments;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Test helper: the mod loaded once by the stand-in loader, driven by the launcher's typed lines. */
public final class Host {
    private Host() {}

    public static final Minecraft MC;

    static {
        ModLoader.load(Dist.CLIENT);
        MC = Minecraft.getInstance();
    }

    /** A fresh world and config folder; {@code json}, when not null, is written as welteto.json first. */
    public static void start(String json) {
        if (MC.hasSingleplayerServer()) MC.leaveWorld();
        MC.tick();
        try {
            for (String dir : new String[] {"config/welteto", "world"}) {
                if (Files.exists(Path.of(dir))) {
                    try (Stream<Path> files = Files.walk(Path.of(dir))) {
                        files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                    }
                }
            }
            Files.createDirectories(Path.of("config"));
            Files.deleteIfExists(Path.of("config/welteto.json"));
            if (json != null) Files.writeString(Path.of("config/welteto.json"), json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MC.startWorld(Path.of("world"));
        MC.tick();
    }

    /** Each line as the launcher runs it: the action, then a tick and a frame. */
    public static void run(String... lines) {
        for (String line : lines) {
            try {
                Main.run(MC, line);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            MC.tick();
            MC.renderFrame(1);
        }
    }

    public static ServerPlayer dev() {
        return MC.getSingleplayerServer().getPlayerList().getPlayerByName("Dev");
    }

    public static PlayerStats stats() {
        return ScAttachments.get(dev());
    }
}
