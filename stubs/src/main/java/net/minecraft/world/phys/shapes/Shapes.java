// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {
    }

    /** block. */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** empty. */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** box. */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** join; OR is the only operation the mod uses. */
    public static VoxelShape m_83148_(VoxelShape first, VoxelShape second, BooleanOp op) {
        // Ignores op and joins the two box lists, so overlapping boxes stay duplicated, unlike
        // Minecraft, which computes the union of the voxels.
        List<AABB> boxes = new ArrayList<>(first.m_83299_());
        boxes.addAll(second.m_83299_());
        return new VoxelShape(boxes);
    }
}
