/*
 * Describes one mod or resource pack as a kind plus id, version and name strings. The codec writes
 * the kind's ordinal as one byte, followed by the three strings under fixed length caps. Decoding
 * maps unknown ordinals to UNKNOWN and reports an over-long field as a DecoderException. The
 * compact constructor replaces nulls so every field is non-null.
 */
package com.belralor.colofixes.network;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * One installed artifact reported by a client: a mod or a resource pack.
 */
public record ManifestEntry(Kind kind, String id, String version, String name) {

    public enum Kind {
        MOD,
        RESOURCE_PACK,
        UNKNOWN;

        static Kind byOrdinal(int ordinal) {
            Kind[] values = values();
            // Out-of-range ordinals map to UNKNOWN instead of throwing; because readByte is
            // signed, a byte of 200 arrives as -56 and also becomes UNKNOWN.
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : UNKNOWN;
        }
    }

    // Bounded caps; an oversized field is a protocol error.
    public static final int MAX_ID = 128;
    public static final int MAX_VERSION = 64;
    public static final int MAX_NAME = 128;

    public static final StreamCodec<FriendlyByteBuf, ManifestEntry> STREAM_CODEC =
            StreamCodec.of(
                    (buf, entry) -> {
                        buf.writeByte(entry.kind().ordinal());
                        buf.writeUtf(entry.id(), MAX_ID);
                        buf.writeUtf(entry.version(), MAX_VERSION);
                        buf.writeUtf(entry.name(), MAX_NAME);
                    },
                    buf -> {
                        Kind kind = Kind.byOrdinal(buf.readByte());
                        String id;
                        String version;
                        String name;
                        // Only the string reads are wrapped, so an IllegalArgumentException from
                        // any of them becomes a DecoderException carrying the cause.
                        try {
                            id = buf.readUtf(MAX_ID);
                            version = buf.readUtf(MAX_VERSION);
                            name = buf.readUtf(MAX_NAME);
                        } catch (IllegalArgumentException e) {
                            throw new DecoderException("Oversized manifest entry field", e);
                        }
                        return new ManifestEntry(kind, id, version, name);
                    });

    public ManifestEntry {
        if (kind == null) kind = Kind.UNKNOWN;
        if (id == null) id = "";
        if (version == null) version = "";
        if (name == null) name = "";
    }

    /** Conservative worst-case encoded size (3 bytes per UTF-8 char), used to budget chunks. */
    public int estimatedBytes() {
        // length() counts UTF-16 units, each of which takes at most 3 UTF-8 bytes; for example, id
        // "abc", version "1.0" and name "Abc" give 4 + 9 + 3 + 9 + 3 + 9 = 37.
        return 4 + id.length() * 3 + 3 + version.length() * 3 + 3 + name.length() * 3;
    }
}
