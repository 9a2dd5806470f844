// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A view of one chunk of a level, split into 16-block-high sections from the level's bottom. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** getSectionIndex. */
    public int m_151564_(int y) {
        return (y >> 4) - (level.m_141937_() >> 4);
    }

    /** getSection. */
    public LevelChunkSection m_183278_(int index) {
        // A new view that reads the level on each call, while Minecraft returns the chunk's own
        // stored section.
        return new LevelChunkSection(level, pos, index + (level.m_141937_() >> 4));
    }

    /** getBlockEntity. */
    public BlockEntity m_7702_(BlockPos pos) {
        return level.m_7702_(pos);
    }
}
