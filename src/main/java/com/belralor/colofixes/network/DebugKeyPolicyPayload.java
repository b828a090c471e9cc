/*
 * Carries a list of integer key codes and a text message as a custom payload. STREAM_CODEC writes
 * a count, then each code as a VarInt, then the message capped at 256 characters. Reading follows
 * the same order and rejects counts outside 0 to 64 with a DecoderException. The compact
 * constructor swaps null for an empty list or string and keeps an immutable copy of the keys.
 */
package com.belralor.colofixes.network;

import com.belralor.colofixes.api.ColoFixesNet;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The key codes a client must not use, together with a message.
 */
public record DebugKeyPolicyPayload(List<Integer> blockedKeys, String message) implements CustomPacketPayload {

    public static final Type<DebugKeyPolicyPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(ColoFixesNet.NET_NAMESPACE, "debug_key_policy"));

    /** Key code of the A key. */
    public static final int KEY_A = 65;
    /** Key code of the B key. */
    public static final int KEY_B = 66;

    private static final int MAX_KEYS = 64;
    /**
     * Shared by writeUtf and readUtf so both sides use the same message bound.
     */
    private static final int MAX_MESSAGE_LEN = 256;

    public static final StreamCodec<FriendlyByteBuf, DebugKeyPolicyPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeVarInt(payload.blockedKeys.size());
                        for (Integer key : payload.blockedKeys) {
                            buf.writeVarInt(key == null ? -1 : key);
                        }
                        buf.writeUtf(payload.message, MAX_MESSAGE_LEN);
                    },
                    buf -> {
                        int count = buf.readVarInt();
                        // Checked before the list is sized, so a count of 65 or a negative count
                        // fails before anything is allocated.
                        if (count < 0 || count > MAX_KEYS) {
                            throw new DecoderException("Debug key policy count out of range: " + count);
                        }
                        List<Integer> keys = new ArrayList<>(count);
                        // Each code is taken as any VarInt; the values themselves get no range
                        // check.
                        for (int i = 0; i < count; i++) keys.add(buf.readVarInt());
                        String message = buf.readUtf(MAX_MESSAGE_LEN);
                        return new DebugKeyPolicyPayload(keys, message);
                    });

    public DebugKeyPolicyPayload {
        // List.copyOf makes the keys immutable and throws if any element is null.
        blockedKeys = blockedKeys == null ? List.of() : List.copyOf(blockedKeys);
        if (message == null) message = "";
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
