// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    /**
     * Null is kept here, where the game's constructor throws.
     */
    private StringTag(String value) {
        this.value = value;
    }

    /** valueOf. */
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    /** getAsString. */
    public String m_7916_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 8;
    }
}
