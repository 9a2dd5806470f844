// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Takes tags of any type, unlike the game's list, which refuses a tag whose type differs from its
 * elements.
 */
public final class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte m_7060_() {
        return 9;
    }
}
