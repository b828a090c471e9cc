// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (stubs/): a netty ByteBuf view with Minecraft's VarInt and capped UTF-8.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.DuplicatedByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        // This shares the source's bytes but not its indices, so the source's indices stay put,
        // unlike the game's, which moves them.
        super(source);
    }

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public String readUtf(int maxLength) {
        int maxBytes = ByteBufUtil.utf8MaxBytes(maxLength);
        int length = readVarInt();
        if (length > maxBytes) {
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
        }
        if (length < 0) throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > readableBytes()) {
            throw new DecoderException("Not enough bytes in buffer, expected " + length + ", but got " + readableBytes());
        }
        String s = toString(readerIndex(), length, StandardCharsets.UTF_8);
        skipBytes(length);
        if (s.length() > maxLength) {
            throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) throw new EncoderException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        int bytes = ByteBufUtil.utf8Bytes(s);
        int maxBytes = ByteBufUtil.utf8MaxBytes(maxLength);
        if (bytes > maxBytes) throw new EncoderException("String too big (was " + bytes + " bytes encoded, max " + maxBytes + ")");
        writeVarInt(bytes);
        writeCharSequence(s, StandardCharsets.UTF_8);
        return this;
    }
}
