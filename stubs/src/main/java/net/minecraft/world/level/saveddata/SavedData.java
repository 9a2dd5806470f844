// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data a level keeps and saves by name. */
public abstract class SavedData {
    /** save. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty: marks the data for the next save; nothing is written to disk here. */
    public void m_77762_() {
    }
}
