// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** A shape kept as its boxes within the block space. */
public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty. */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** toAabbs. */
    public List<AABB> m_83299_() {
        return boxes;
    }

    /** optimize: the same boxes in a new shape. */
    public VoxelShape m_83296_() {
        // Keeps the boxes as they are, unlike Minecraft, which merges them into a simpler shape.
        return new VoxelShape(boxes);
    }
}
