// Stand-in for the host (Minecraft 1.21.1): a server with its task queue, players, commands and player saves.
package net.minecraft.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class MinecraftServer implements Executor {
    private final Path playerData;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PlayerList playerList = new PlayerList();
    private CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Path worldDir) {
        this.playerData = worldDir.resolve("playerdata");
    }

    /**
     * Always queues the task for runQueuedTasks, while the real server runs it at once when called
     * on its own thread outside a queued task.
     */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Host: runs the queue until it is empty, tasks queued meanwhile included. */
    public void runQueuedTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }

    public PlayerList getPlayerList() { return playerList; }

    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() { return dispatcher; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null); }

    public void start() {
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** A player joins: its saved attachments are loaded, then PlayerLoggedInEvent is posted. */
    public ServerPlayer join(String name, int permissionLevel, boolean hasClient) {
        ServerPlayer p = new ServerPlayer(this, name, permissionLevel);
        p.hasClient = hasClient;
        // Saved data here is JSON in playerdata/<name>.json keyed by attachment id; the real
        // server keeps NBT in a file named by the player's UUID.
        Path file = playerData.resolve(name + ".json");
        if (Files.exists(file)) {
            try {
                JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
                    AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(net.minecraft.resources.ResourceLocation.parse(e.getKey()));
                    if (type != null) p.attachments.put(type, type.read(e.getValue()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        playerList.getPlayers().add(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** The player dies and comes back as a new ServerPlayer; copyOnDeath attachments go through their codec. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer p = new ServerPlayer(this, old.getName().getString(), old.permissionLevel);
        p.hasClient = old.hasClient;
        old.attachments.forEach((type, value) -> {
            if (type.copyOnDeath()) p.attachments.put(type, type.read(type.write(value)));
        });
        playerList.getPlayers().set(playerList.getPlayers().indexOf(old), p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p));
        return p;
    }

    public void changeDimension(ServerPlayer p) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(p));
    }

    /** Saves each player's serializable attachments under world/playerdata/, then empties the list. */
    public void stop() {
        try {
            Files.createDirectories(playerData);
            for (ServerPlayer p : playerList.getPlayers()) {
                JsonObject saved = new JsonObject();
                p.attachments.forEach((type, value) -> {
                    if (type.serializable()) saved.add(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), type.write(value));
                });
                Files.writeString(playerData.resolve(p.getName().getString() + ".json"),
                        new GsonBuilder().setPrettyPrinting().create().toJson(saved));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Players are dropped without a PlayerLoggedOutEvent, which the real server posts for each
        // player it removes on shutdown.
        playerList.getPlayers().clear();
    }
}
