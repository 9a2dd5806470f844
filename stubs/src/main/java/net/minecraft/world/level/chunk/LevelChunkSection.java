// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A view of one 16 by 16 by 16 section of a level. */
public class LevelChunkSection {
    private final Level level;
    private final ChunkPos chunk;
    private final int sectionY;

    public LevelChunkSection(Level level, ChunkPos chunk, int sectionY) {
        this.level = level;
        this.chunk = chunk;
        this.sectionY = sectionY;
    }

    /** hasOnlyAir. */
    public boolean m_188008_() {
        return level.blocksInSection(chunk.f_45578_, sectionY, chunk.f_45579_) == 0;
    }

    /** getBlockState, by coordinates inside the section. */
    public BlockState m_62982_(int x, int y, int z) {
        return level.m_8055_(new BlockPos(chunk.m_45604_() + x, (sectionY << 4) + y, chunk.m_45605_() + z));
    }
}
