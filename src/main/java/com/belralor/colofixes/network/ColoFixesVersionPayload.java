/*
 * Defines a payload with no fields, identified by TYPE under the mod id, so the packet's type is
 * all it conveys. STREAM_CODEC is a unit codec that writes nothing and decodes every message to
 * one shared object, which is distinct from INSTANCE.
 */
package com.belralor.colofixes.network;

import com.belralor.colofixes.MyMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Presence/version handshake. Zero-field payload.
 */
public final class ColoFixesVersionPayload implements CustomPacketPayload {

    public static final Type<ColoFixesVersionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(MyMod.MOD_ID, "version"));

    public static final StreamCodec<FriendlyByteBuf, ColoFixesVersionPayload> STREAM_CODEC =
            StreamCodec.unit(new ColoFixesVersionPayload());

    public static final ColoFixesVersionPayload INSTANCE = new ColoFixesVersionPayload();

    /**
     * Private, so instances come only from INSTANCE and the codec's own object.
     */
    private ColoFixesVersionPayload() {
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
