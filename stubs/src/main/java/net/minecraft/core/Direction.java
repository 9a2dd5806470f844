// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** getAxis. */
    public Axis m_122434_() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    /** getName: the lower-case constant name, as saved. */
    public String m_122433_() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** byName: null for an unknown or null name. */
    public static Direction m_122402_(String name) {
        for (Direction direction : values()) {
            if (direction.m_122433_().equals(name)) return direction;
        }
        return null;
    }

    /** getNormal. */
    public Vec3i m_122436_() {
        return new Vec3i(stepX, stepY, stepZ);
    }

    /** getOpposite. */
    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }

    public enum Axis {
        X, Y, Z;

        /** isVertical. */
        public boolean m_122478_() {
            return this == Y;
        }
    }
}
