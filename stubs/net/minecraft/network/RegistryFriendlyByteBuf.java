// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growing byte buffer written and read in
// order, big-endian as on the wire, with var-ints and UTF-8 strings.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One position serves both reads and writes, unlike Minecraft's Netty-backed buffer with separate
 * indices, so an empty buffer is only written and a wrapped one only read.
 */
public class RegistryFriendlyByteBuf {
    private ByteBuffer buf;

    public RegistryFriendlyByteBuf() {
        this.buf = ByteBuffer.allocate(64);
    }

    public RegistryFriendlyByteBuf(byte[] data) {
        this.buf = ByteBuffer.wrap(data);
    }

    public byte[] toByteArray() { return Arrays.copyOf(buf.array(), buf.position()); }

    public int readableBytes() { return buf.remaining(); }

    private ByteBuffer room(int n) {
        if (buf.remaining() < n) buf = ByteBuffer.allocate(Math.max(buf.capacity() * 2, buf.position() + n)).put(buf.flip());
        return buf;
    }

    public void writeDouble(double v) { room(8).putDouble(v); }

    public double readDouble() { return buf.getDouble(); }

    public void writeFloat(float v) { room(4).putFloat(v); }

    public float readFloat() { return buf.getFloat(); }

    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            room(1).put((byte) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        room(1).put((byte) v);
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.get();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    public void writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        room(bytes.length).put(bytes);
    }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        buf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
