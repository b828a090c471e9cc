// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor (stubs/): encodes a payload with its channel's codec.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    // set by the stand-in server: receives each server-bound payload as (channel id, encoded bytes)
    public static BiConsumer<ResourceLocation, FriendlyByteBuf> serverSink;

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Channel channel = PayloadRegistrar.channels().get(id);
        if (channel == null || !NetworkRegistry.NEGOTIATED.contains(id)) {
            throw new UnsupportedOperationException("Payload " + id + " may not be sent to the server!");
        }
        // Encodes at once and hands the bytes to serverSink, where NeoForge sends through the
        // connection.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        channel.codec().encode(buf, payload);
        serverSink.accept(id, buf);
    }
}
