// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A 16 by 16 column of blocks. */
public class ChunkPos {
    /** x. */
    public final int f_45578_;
    /** z. */
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** From the packed form of toLong. */
    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >> 32));
    }

    /** toLong: x in the low half, z in the high half. */
    public long m_45588_() {
        return f_45578_ & 0xFFFFFFFFL | ((long) f_45579_ & 0xFFFFFFFFL) << 32;
    }

    /** getMinBlockX. */
    public int m_45604_() {
        return f_45578_ << 4;
    }

    /** getMinBlockZ. */
    public int m_45605_() {
        return f_45579_ << 4;
    }

    /** getMaxBlockX. */
    public int m_45608_() {
        return m_45604_() + 15;
    }

    /** getMaxBlockZ. */
    public int m_45609_() {
        return m_45605_() + 15;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos other && f_45578_ == other.f_45578_ && f_45579_ == other.f_45579_;
    }

    @Override
    public int hashCode() {
        // Not Minecraft's hash, so hash sets of chunks may iterate in another order than in the
        // game.
        return 31 * f_45578_ + f_45579_;
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
