// Stand-in for the host (NeoForge 21.1): a loopback that encodes, decodes and delivers payloads.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private record Context(Supplier<Player> who, Executor queue) implements IPayloadContext {
        public void enqueueWork(Runnable task) {
            queue.execute(task);
        }

        public Player player() {
            return who.get();
        }
    }

    private PacketDistributor() {
    }

    /**
     * This stub only reaches an integrated singleplayer server and throws without one, while
     * NeoForge sends through the client's connection, dedicated servers included.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server == null) {
            throw new IllegalStateException("No server to send " + payload.type().id() + " to");
        }
        send(PayloadRegistrar.TO_SERVER, "server", payload, server, () -> server.getPlayerList().getPlayers().stream()
                .filter(p -> p.hasClient).findFirst()
                .orElseThrow(() -> new IllegalStateException("The client's player is not on the server")));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft mc = player.hasClient ? Minecraft.getInstance() : null;
        send(PayloadRegistrar.TO_CLIENT, "client", payload, mc, () -> mc.player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(Map<ResourceLocation, PayloadRegistrar.Entry<?>> entries,
            String side, CustomPacketPayload payload, Executor queue, Supplier<Player> who) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Entry<T> entry = (PayloadRegistrar.Entry<T>) entries.get(id);
        if (entry == null) {
            throw new IllegalStateException("Payload " + id + " is not registered to be sent to the " + side);
        }
        ByteBuf raw = Unpooled.buffer();
        try {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw);
            entry.codec().encode(buf, (T) payload);
            // For a player with no client, the stub encodes the payload but never delivers it.
            if (queue == null) {
                return;
            }
            T copy = entry.codec().decode(buf);
            if (raw.isReadable()) {
                throw new IllegalStateException(raw.readableBytes() + " bytes left after decoding " + id);
            }
            queue.execute(() -> entry.handler().handle(copy, new Context(who, queue)));
        } finally {
            raw.release();
        }
    }
}
