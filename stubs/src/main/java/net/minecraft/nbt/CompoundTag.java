// Stand-in for Minecraft's CompoundTag: a keyed map of values with vanilla's type ids (1 byte, 3 int, 4 long, 5 float, 8 string, 10 compound, 11 int array).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    /**
     * Keeps keys in insertion order, whereas Minecraft's CompoundTag holds its entries in a
     * HashMap, so its iteration and printed order are not fixed.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    private static int typeOf(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Float) return 5;
        if (value instanceof String) return 8;
        if (value instanceof CompoundTag) return 10;
        return 11;
    }

    private <T> T get(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public void putLong(String key, long value) { m_128356_(key, value); }
    public void m_128350_(String key, float value) { values.put(key, value); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public void putString(String key, String value) { m_128359_(key, value); }
    public void m_128379_(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void m_128365_(String key, CompoundTag value) { values.put(key, value); }
    public void m_128362_(String key, UUID id) {
        values.put(key, new int[] {(int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(),
                (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()});
    }
    public void putUUID(String key, UUID id) { m_128362_(key, id); }

    public int m_128451_(String key) { Object v = values.get(key); return v instanceof Number n ? n.intValue() : 0; }
    public long m_128454_(String key) { Object v = values.get(key); return v instanceof Number n ? n.longValue() : 0L; }
    public long getLong(String key) { return m_128454_(key); }
    public float m_128457_(String key) { Object v = values.get(key); return v instanceof Number n ? n.floatValue() : 0F; }
    public String m_128461_(String key) { return get(key, String.class, ""); }
    public String getString(String key) { return m_128461_(key); }
    /**
     * Only a stored byte counts here, so a boolean saved as an int reads as false; Minecraft reads
     * any numeric tag and tests it against zero.
     */
    public boolean m_128471_(String key) { return get(key, Byte.class, (byte) 0) != 0; }
    public CompoundTag m_128469_(String key) { return get(key, CompoundTag.class, new CompoundTag()); }
    public boolean m_128403_(String key) { return values.get(key) instanceof int[] ints && ints.length == 4; }
    public boolean hasUUID(String key) { return m_128403_(key); }
    public UUID m_128342_(String key) {
        int[] i = (int[]) values.get(key);
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }
    public UUID getUUID(String key) { return m_128342_(key); }

    public boolean m_128441_(String key) { return values.containsKey(key); }
    public boolean contains(String key) { return m_128441_(key); }
    /** contains(key, type): type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Object value = values.get(key);
        return value != null && (typeOf(value) == type || type == 99 && value instanceof Number);
    }
    public void m_128473_(String key) { values.remove(key); }
    public void remove(String key) { m_128473_(key); }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.m_6426_()
                : value instanceof int[] ints ? ints.clone() : value));
        return copy;
    }

    /**
     * Prints key=value pairs, unlike Minecraft's SNBT text, which writes key:value with type
     * suffixes and quoted strings, so this text cannot be parsed back as NBT.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        values.forEach((key, value) -> text.append(text.length() > 1 ? ", " : "").append(key).append('=')
                .append(value instanceof int[] ints ? java.util.Arrays.toString(ints) : value));
        return text.append('}').toString();
    }
}
