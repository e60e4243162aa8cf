// Stand-in for the host (Minecraft 1.21.1): the client: screen, player, task queue, frames, and the launcher's world and input hooks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft implements Executor {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final String PLAYER = "Dev";
    private static final int WORLD_COLOUR = 0xFF6F9ACB;

    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    /** Host: key mappings registered through RegisterKeyMappingsEvent, by name. */
    public final Map<String, KeyMapping> keyMappings = new LinkedHashMap<>();
    private final Window window = new Window(640, 360);
    private final TextureManager textureManager = new TextureManager();
    private final ToastComponent toasts = new ToastComponent();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer server;
    private double mouseX;
    private double mouseY;

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(Screen next) {
        // Unlike Minecraft, the old screen's removed() is not called, and a null screen outside a
        // world does not open the title screen.
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() { return window; }

    public TextureManager getTextureManager() { return textureManager; }

    public ToastComponent getToasts() { return toasts; }

    public boolean hasSingleplayerServer() { return server != null; }

    public IntegratedServer getSingleplayerServer() { return server; }

    /** Queues the task for the next client tick. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Host: opens a singleplayer world and joins it as Dev (op). */
    public void startWorld(Path worldDir) {
        server = new IntegratedServer(worldDir);
        server.start();
        player = new LocalPlayer(PLAYER);
        server.join(PLAYER, 4, true);
    }

    /** Host: disconnects, then stops (and saves) the server. */
    public void leaveWorld() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        player = null;
        server.stop();
        server = null;
    }

    /** Host: one tick: the server's tasks, the client's tasks, the player's XP mirrored, then ClientTickEvent.Post. */
    public void tick() {
        // The integrated server's tasks run on this same thread here, while in Minecraft the
        // server ticks on its own thread.
        if (server != null) server.runQueuedTasks();
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        // XP is copied straight from the server player, where the real client receives it in a
        // network packet.
        ServerPlayer sp = server == null ? null : server.getPlayerList().getPlayerByName(PLAYER);
        if (player != null && sp != null) {
            player.totalExperience = sp.totalExperience;
            player.experienceLevel = sp.experienceLevel;
            player.experienceProgress = sp.experienceProgress;
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Host: draws the world colour, the HUD's XP bar layer and the open screen, each GUI pixel as scale x scale pixels. */
    public BufferedImage renderFrame(int scale) {
        int w = window.getGuiScaledWidth(), h = window.getGuiScaledHeight();
        BufferedImage image = new BufferedImage(w * scale, h * scale, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.scale(scale, scale);
        GuiGraphics g = new GuiGraphics(g2, w, h);
        g.fill(0, 0, w, h, WORLD_COLOUR);
        // The bar is drawn as plain fills rather than Minecraft's sprites, and whatever the game
        // mode, while Minecraft hides it in modes without experience such as creative.
        if (player != null && !NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.EXPERIENCE_BAR, g)).isCanceled()) {
            renderExperienceBar(g, w, h);
        }
        if (screen != null) screen.render(g, (int) mouseX, (int) mouseY, 0.0F);
        g2.dispose();
        return image;
    }

    private void renderExperienceBar(GuiGraphics g, int w, int h) {
        int x = w / 2 - 91, y = h - 29;
        g.fill(x, y, x + 182, y + 5, 0xFF1A1A1A);
        int filled = Math.min(182, (int) (player.experienceProgress * 183.0F));
        if (filled > 0) g.fill(x, y, x + filled, y + 5, 0xFF80FF20);
        if (player.experienceLevel > 0) {
            String level = String.valueOf(player.experienceLevel);
            int tx = (w - font.width(level)) / 2, ty = h - 35;
            g.drawString(font, level, tx + 1, ty, 0xFF000000, false);
            g.drawString(font, level, tx - 1, ty, 0xFF000000, false);
            g.drawString(font, level, tx, ty + 1, 0xFF000000, false);
            g.drawString(font, level, tx, ty - 1, 0xFF000000, false);
            g.drawString(font, level, tx, ty, 0xFF80FF20, false);
        }
    }

    /** Host: writes a frame at scale 2 as a PNG. */
    public void screenshot(Path png) {
        try {
            Files.createDirectories(png.toAbsolutePath().getParent());
            ImageIO.write(renderFrame(2), "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Host input: the left button, the wheel, typed text, Backspace, Escape and dropped files go to the open screen.

    public void mouseMoved(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    public void mouseClicked(double x, double y) {
        mouseMoved(x, y);
        if (screen != null) screen.mouseClicked(x, y, 0);
    }

    public void mouseReleased(double x, double y) {
        mouseMoved(x, y);
        if (screen != null) screen.mouseReleased(x, y, 0);
    }

    public void mouseDragged(double x, double y) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseMoved(x, y);
        if (screen != null) screen.mouseDragged(x, y, 0, dx, dy);
    }

    public void mouseScrolled(double x, double y, double dy) {
        mouseMoved(x, y);
        if (screen != null) screen.mouseScrolled(x, y, 0, dy);
    }

    public void typeText(String text) {
        for (char c : text.toCharArray()) {
            if (screen != null) screen.charTyped(c, 0);
        }
    }

    public void backspace() {
        if (screen != null) screen.keyPressed(259, 0, 0);
    }

    public void escape() {
        if (screen != null) screen.keyPressed(256, 0, 0);
    }

    public void dropFiles(List<Path> paths) {
        if (screen != null) screen.onFilesDrop(paths);
    }

    /** Host: presses a registered key mapping; false when none has that name. */
    public boolean pressKey(String mappingName) {
        KeyMapping key = keyMappings.get(mappingName);
        if (key == null) return false;
        key.click();
        return true;
    }
}
