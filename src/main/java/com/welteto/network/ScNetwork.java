package com.welteto.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** Thin helpers over PacketDistributor for sending payloads to the server or to one player. */
public final class ScNetwork {
    private ScNetwork() {}

    public static void toServer(CustomPacketPayload msg) {
        PacketDistributor.sendToServer(msg);
    }

    public static void toPlayer(ServerPlayer player, CustomPacketPayload msg) {
        PacketDistributor.sendToPlayer(player, msg);
    }
}
