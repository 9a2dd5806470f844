// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/** A square border around the origin. */
public class WorldBorder {
    private final double radius;

    public WorldBorder(double radius) {
        this.radius = radius;
    }

    /** isWithinBounds. */
    public boolean m_61937_(BlockPos pos) {
        return Math.abs(pos.m_123341_() + 0.5) < radius && Math.abs(pos.m_123343_() + 0.5) < radius;
    }

    /** isWithinBounds. */
    public boolean m_61935_(AABB box) {
        // Here the box must lie wholly inside, while Minecraft's version passes any box that
        // overlaps the bordered area.
        return box.f_82288_ > -radius && box.f_82291_ < radius && box.f_82290_ > -radius && box.f_82293_ < radius;
    }

    public boolean isWithinBounds(BlockPos pos) {
        return m_61937_(pos);
    }
}
