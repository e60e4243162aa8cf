// Stand-in for the host (Minecraft 1.21.1): the launcher; loads the mods, opens a world and runs one typed host action per line.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public final class Main {
    private static final Path WORLD = Path.of("world");
    private static final String USAGE = "usage: /<command> | join <name> | kill <maxHealth> | xp <n> | levels <n> | respawn | dimension | attr"
            + " | key <mapping> | modconfig | move|click|release|drag <x> <y> | scroll <x> <y> <dy> | wait <ms>"
            + " | type <text> | backspace | esc | drop <file> | screenshot <file.png> | restart | quit";

    private Main() {}

    /**
     * Reads one action per line from standard input and runs one tick and one frame after each
     * line; Minecraft's launcher parses command-line options and hands control to the game's own
     * timed loop.
     */
    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        Minecraft mc = Minecraft.getInstance();
        mc.startWorld(WORLD);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("quit")) {
            if (line.isBlank()) continue;
            try {
                run(mc, line.strip());
            } catch (Usage e) {
                System.out.println(USAGE);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mc.tick();
            mc.renderFrame(1);
        }
        mc.leaveWorld();
        System.exit(0);
    }

    /** One typed line; the tests drive the host through it too. */
    public static void run(Minecraft mc, String line) throws InterruptedException {
        String[] w = line.split("\\s+");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        MinecraftServer server = mc.getSingleplayerServer();
        ServerPlayer player = server.getPlayerList().getPlayerByName("Dev");
        if (line.startsWith("/")) {
            try {
                server.getCommandDispatcher().execute(line.substring(1), new CommandSourceStack(server, player));
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
            return;
        }
        switch (w[0]) {
            case "join" -> server.join(arg(w, 1), 0, false);
            case "kill" -> NeoForge.EVENT_BUS.post(
                    new LivingDeathEvent(new LivingEntity(new Level(false), "Mob", num(w, 1)), new DamageSource(player)));
            case "xp" -> player.giveExperiencePoints((int) num(w, 1));
            case "levels" -> player.giveExperienceLevels((int) num(w, 1));
            case "respawn" -> server.respawn(player);
            case "dimension" -> server.changeDimension(player);
            case "attr" -> printAttributes(player);
            case "key" -> System.out.println(mc.pressKey(arg(w, 1)) ? "pressed " + w[1] : "no key mapping " + w[1]);
            case "modconfig" -> {
                ModContainer c = ModLoader.getContainer("welteto");
                IConfigScreenFactory f = c == null ? null : c.getCustomExtension(IConfigScreenFactory.class).orElse(null);
                if (f == null) System.out.println("welteto has no config screen");
                else mc.setScreen(f.createScreen(c, mc.screen));
            }
            case "move" -> mc.mouseMoved(num(w, 1), num(w, 2));
            case "click" -> mc.mouseClicked(num(w, 1), num(w, 2));
            case "release" -> mc.mouseReleased(num(w, 1), num(w, 2));
            case "drag" -> mc.mouseDragged(num(w, 1), num(w, 2));
            case "scroll" -> mc.mouseScrolled(num(w, 1), num(w, 2), num(w, 3));
            case "wait" -> runFor(mc, (long) num(w, 1));
            case "type" -> mc.typeText(rest);
            case "backspace" -> mc.backspace();
            case "esc" -> mc.escape();
            case "drop" -> mc.dropFiles(List.of(path(rest)));
            case "screenshot" -> mc.screenshot(path(rest));
            case "restart" -> {
                mc.leaveWorld();
                mc.startWorld(WORLD);
            }
            default -> System.out.println(USAGE);
        }
    }

    /** Keeps the game running for ms: a frame each 16 ms, a tick each third frame (about 20 a second). */
    private static void runFor(Minecraft mc, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 16) {
            if (t % 48 == 0) mc.tick();
            mc.renderFrame(1);
            Thread.sleep(16);
        }
    }

    /** A typed line with a missing or bad argument. */
    private static final class Usage extends RuntimeException {
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) throw new Usage();
        return w[i];
    }

    private static Path path(String rest) {
        if (rest.isBlank()) throw new Usage();
        return Path.of(rest).toAbsolutePath();
    }

    private static double num(String[] w, int i) {
        try {
            return Double.parseDouble(arg(w, i));
        } catch (NumberFormatException e) {
            throw new Usage();
        }
    }

    private static void printAttributes(ServerPlayer player) {
        int shown = 0;
        for (ResourceLocation id : BuiltInRegistries.ATTRIBUTE.keySet()) {
            var holder = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceKey.create(Registries.ATTRIBUTE, id));
            AttributeInstance inst = holder.isPresent() ? player.getAttribute(holder.get()) : null;
            if (inst != null && !inst.getModifiers().isEmpty()) {
                System.out.println(id + " " + inst.getValue());
                shown++;
            }
        }
        if (shown == 0) System.out.println("no modified attributes");
    }
}
