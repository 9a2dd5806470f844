// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.nbt;

public interface Tag {
    /** getId: 8 string, 9 list, 10 compound. */
    byte m_7060_();

    /** getAsString. */
    default String m_7916_() {
        // Gives toString here, not the game's text form of the tag.
        return toString();
    }
}
