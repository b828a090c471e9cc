// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar (stubs/): records each channel for the stand-in server.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Channel(String version, StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec,
                          IPayloadHandler<CustomPacketPayload> handler) {
    }

    private static final Map<ResourceLocation, Channel> CHANNELS = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public static Map<ResourceLocation, Channel> channels() {
        return CHANNELS;
    }

    /**
     * NeoForge returns a copy flagged optional; this stub returns the same registrar and records
     * nothing.
     */
    public PayloadRegistrar optional() {
        return this;
    }

    /**
     * The direction is dropped: playToServer, playToClient and playBidirectional all store the
     * same Channel.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, StreamCodec codec, IPayloadHandler handler) {
        if (CHANNELS.putIfAbsent(type.id(), new Channel(version, codec, handler)) != null) {
            throw new IllegalStateException("Duplicate payload registration: " + type.id());
        }
        return this;
    }
}
