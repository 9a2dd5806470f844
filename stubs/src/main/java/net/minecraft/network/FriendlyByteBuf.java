// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

/**
 * A growable byte buffer with separate write and read positions. Numbers are big-endian; string
 * and list lengths are var-ints. A string longer than its limit fails on both sides, as in the game.
 */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | readByte() & 0xFF;
        return value;
    }

    public FriendlyByteBuf writeDouble(double value) {
        writeLong(Double.doubleToRawLongBits(value));
        return this;
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** writeUUID. */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUUID. */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** writeUtf: UTF-8 bytes after their count; fails past maxLength chars or 3 bytes per char. */
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        // Too-long strings throw IllegalArgumentException here; the game throws Netty's
        // EncoderException, so a catch written for one misses the other.
        if (value.length() > maxLength)
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] utf = value.getBytes(StandardCharsets.UTF_8);
        if (utf.length > maxLength * 3)
            throw new IllegalArgumentException("String too big (was " + utf.length + " bytes encoded, max " + maxLength * 3 + ")");
        writeVarInt(utf.length);
        for (byte b : utf) writeByte(b);
        return this;
    }

    /** readUtf: the same limits as writeUtf. */
    public String m_130136_(int maxLength) {
        int length = readVarInt();
        // Bad lengths throw IllegalStateException here, where the game throws Netty's
        // DecoderException.
        if (length < 0 || length > maxLength * 3)
            throw new IllegalStateException("The received encoded string buffer length is not allowed (" + length + " > " + maxLength * 3 + ")");
        require(length);
        String value = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (value.length() > maxLength)
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    /** writeCollection: the size, then each element through the writer. */
    public <T> void m_236828_(Collection<T> collection, BiConsumer<FriendlyByteBuf, T> writer) {
        writeVarInt(collection.size());
        for (T element : collection) writer.accept(this, element);
    }

    /** readList: a new mutable list read back as writeCollection wrote it. */
    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) {
        int size = readVarInt();
        if (size < 0) throw new IllegalStateException("Negative list size " + size);
        List<T> list = new ArrayList<>();
        for (int i = 0; i < size; i++) list.add(reader.apply(this));
        return list;
    }

    private FriendlyByteBuf writeByte(int value) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) value;
        return this;
    }

    private byte readByte() {
        require(1);
        return bytes[readerIndex++];
    }

    private void writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) writeByte((int) (value >>> shift));
    }

    private long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = value << 8 | readByte() & 0xFFL;
        return value;
    }

    /** writeEnum: the constant's ordinal as a var-int. */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        writeVarInt(value.ordinal());
        return this;
    }

    /** readEnum: an ordinal out of range fails, as in the game. */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    private int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private void require(int count) {
        if (count > writerIndex - readerIndex)
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + count + ") exceeds writerIndex(" + writerIndex + ")");
    }

    /** writeResourceLocation: as its text, at most 32767 chars. */
    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return m_130072_(location.toString(), 32767);
    }

    /** readResourceLocation. */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(32767));
    }
}
