// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with var-ints, UUIDs and resource locations.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    /**
     * Reads use a separate stream over the constructor's bytes, and the empty constructor leaves
     * none, while Minecraft's buffer reads back what was written to it.
     */
    private final DataInputStream in;

    public FriendlyByteBuf() { in = null; }
    public FriendlyByteBuf(byte[] data) { in = new DataInputStream(new ByteArrayInputStream(data)); }

    public byte[] toByteArray() { return bytes.toByteArray(); }

    private interface Write { void run() throws IOException; }
    private interface Read<T> { T run() throws IOException; }
    private FriendlyByteBuf write(Write write) {
        try { write.run(); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }
    private <T> T read(Read<T> read) {
        try { return read.run(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public FriendlyByteBuf m_130130_(int value) {
        return write(() -> {
            int rest = value;
            while ((rest & ~0x7F) != 0) { out.writeByte(rest & 0x7F | 0x80); rest >>>= 7; }
            out.writeByte(rest);
        });
    }
    public int m_130242_() {
        return read(() -> {
            int value = 0;
            for (int shift = 0; ; shift += 7) {
                byte b = in.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
                if (shift > 28) throw new IOException("VarInt too big");
            }
        });
    }
    /**
     * Uses DataOutputStream's two-byte length and modified UTF-8, not Minecraft's var-int length
     * and UTF-8, so the bytes differ from the game's.
     */
    public FriendlyByteBuf m_130070_(String text) { return write(() -> out.writeUTF(text)); }
    public String m_130277_() { return read(in::readUTF); }
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }
    public FriendlyByteBuf m_130077_(UUID id) {
        return write(() -> { out.writeLong(id.getMostSignificantBits()); out.writeLong(id.getLeastSignificantBits()); });
    }
    public UUID m_130259_() { return read(() -> new UUID(in.readLong(), in.readLong())); }
    public FriendlyByteBuf writeFloat(float value) { return write(() -> out.writeFloat(value)); }
    public float readFloat() { return read(in::readFloat); }
    public FriendlyByteBuf writeBoolean(boolean value) { return write(() -> out.writeBoolean(value)); }
    public boolean readBoolean() { return read(in::readBoolean); }
}
