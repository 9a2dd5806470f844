// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Named values: numbers and arrays as Java values, strings, lists and compounds as tags. Getters
 * give 0, false, "" or an empty value for a missing key or one of another type, as the game does.
 */
public class CompoundTag implements Tag {
    /**
     * Keys keep the order they were put in; the game's compound uses a hash map, whose iteration
     * order is not set.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }

    /** copy: a deep copy; nested compounds, lists and arrays are copied too. */
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, copyOf(value)));
        return copy;
    }

    private static Object copyOf(Object value) {
        if (value instanceof CompoundTag tag) return tag.m_6426_();
        if (value instanceof ListTag list) {
            ListTag copy = new ListTag();
            for (Tag element : list) copy.add((Tag) copyOf(element));
            return copy;
        }
        if (value instanceof int[] ints) return ints.clone();
        if (value instanceof long[] longs) return longs.clone();
        return value;
    }

    /** contains. */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** remove. */
    public void m_128473_(String key) {
        values.remove(key);
    }

    public void remove(String key) {
        m_128473_(key);
    }

    /** put. */
    public Tag m_128365_(String key, Tag tag) {
        // Returns the tag just stored, where the game's put returns the tag the key held before,
        // or null.
        values.put(key, tag);
        return tag;
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        values.put(key, StringTag.m_129297_(value));
    }

    /** getString. */
    public String m_128461_(String key) {
        return values.get(key) instanceof StringTag tag ? tag.m_7916_() : "";
    }

    /** getCompound: a new empty compound when absent. */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getList: the list when its elements have the given tag id, else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).m_7060_() == type) ? list : new ListTag();
    }

    /** putInt. */
    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    /** getInt. */
    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    /** putLong. */
    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        m_128356_(key, value);
    }

    /** getLong. */
    public long m_128454_(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public long getLong(String key) {
        return m_128454_(key);
    }

    /** putFloat. */
    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    /** getFloat. */
    public float m_128457_(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0F;
    }

    /** putDouble. */
    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    /** getDouble. */
    public double m_128459_(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0D;
    }

    /** putBoolean: kept as a byte. */
    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void putBoolean(String key, boolean value) {
        m_128379_(key, value);
    }

    /** getBoolean: any non-zero number. */
    public boolean m_128471_(String key) {
        return values.get(key) instanceof Number n && n.byteValue() != 0;
    }

    public boolean getBoolean(String key) {
        return m_128471_(key);
    }

    /** putIntArray. */
    public void m_128385_(String key, int[] value) {
        // The array is cloned on the way in, so later writes to the caller's array don't show
        // here; the game's int array tag keeps the very array it is given.
        values.put(key, value.clone());
    }

    /** getIntArray. */
    public int[] m_128465_(String key) {
        return values.get(key) instanceof int[] array ? array : new int[0];
    }

    /** putLongArray. */
    public void m_128388_(String key, long[] value) {
        // Cloned likewise, where the game's long array tag keeps the array it is given.
        values.put(key, value.clone());
    }

    /** getLongArray. */
    public long[] m_128467_(String key) {
        return values.get(key) instanceof long[] array ? array : new long[0];
    }

    /** putUUID: four ints, as the game stores it. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        values.put(key, new int[] { (int) (most >> 32), (int) most, (int) (least >> 32), (int) least });
    }

    /** hasUUID. */
    public boolean m_128403_(String key) {
        return values.get(key) instanceof int[] array && array.length == 4;
    }

    /** getUUID. */
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
