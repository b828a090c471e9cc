/*
 * Carries one chunk of a client's manifest of mods and resource packs as a custom payload
 * identified by TYPE. STREAM_CODEC writes the chunk index, the chunk count, a version string and a
 * count-prefixed list encoded by ManifestEntry.STREAM_CODEC, and reads them back in the same
 * order. The reader checks each count and index against fixed ceilings before using it and rejects
 * bad input with a DecoderException.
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
 * The client-side manifest snapshot (mods + resource packs), split into ordered chunks.
 * {@code part} is in {@code [0, totalParts)}; a single-chunk manifest is sent as {@code 0/1}.
 */
public record ClientManifestPayload(int part, int totalParts, String colofixesVersion,
                                    List<ManifestEntry> entries) implements CustomPacketPayload {

    public static final Type<ClientManifestPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(ColoFixesNet.NET_NAMESPACE, "client_manifest"));

    /** Safety ceiling for the size of one chunk. */
    public static final int MAX_CHUNK_BYTES = 20_000;
    /** Cap on entries in one chunk. */
    public static final int MAX_ENTRIES_PER_PART = 512;
    /**
     * The decoder accepts 1 to 16 chunks, so with at most 512 entries each, one manifest holds up
     * to 8192 entries.
     */
    public static final int MAX_PARTS = 16;
    /**
     * The same cap goes to writeUtf and readUtf, so both ends agree on the longest version string.
     */
    private static final int MAX_VERSION_LEN = 64;

    public static final StreamCodec<FriendlyByteBuf, ClientManifestPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeVarInt(payload.part);
                        buf.writeVarInt(payload.totalParts);
                        buf.writeUtf(payload.colofixesVersion, MAX_VERSION_LEN);
                        buf.writeVarInt(payload.entries.size());
                        for (ManifestEntry entry : payload.entries) {
                            ManifestEntry.STREAM_CODEC.encode(buf, entry);
                        }
                    },
                    buf -> {
                        int part = buf.readVarInt();
                        int total = buf.readVarInt();
                        // The total is checked first so the part test compares against a valid
                        // total; for example, a total of 3 accepts parts 0, 1 and 2 and rejects 3.
                        if (total < 1 || total > MAX_PARTS) {
                            throw new DecoderException("Manifest totalParts out of range: " + total);
                        }
                        if (part < 0 || part >= total) {
                            throw new DecoderException("Manifest part index out of range: " + part + "/" + total);
                        }
                        String version = buf.readUtf(MAX_VERSION_LEN);
                        int count = buf.readVarInt();
                        // The count is bounded before ArrayList(count) allocates, so a value such
                        // as 513 or a negative one fails before any list is sized.
                        if (count < 0 || count > MAX_ENTRIES_PER_PART) {
                            throw new DecoderException("Manifest entry count out of range: " + count);
                        }
                        List<ManifestEntry> entries = new ArrayList<>(count);
                        for (int i = 0; i < count; i++) {
                            entries.add(ManifestEntry.STREAM_CODEC.decode(buf));
                        }
                        return new ClientManifestPayload(part, total, version, entries);
                    });

    public ClientManifestPayload {
        // Nulls are replaced here so the encoder and readers never see a null version or list.
        if (colofixesVersion == null) colofixesVersion = "";
        // List.copyOf keeps an immutable copy, so later changes to the caller's list don't alter
        // the payload; it also throws on a null element.
        entries = entries == null ? List.of() : List.copyOf(entries);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
