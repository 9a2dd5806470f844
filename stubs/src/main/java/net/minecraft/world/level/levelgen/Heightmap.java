// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.levelgen;

/** Per-column heights of a level. */
public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /** The height above the top block that blocks motion, leaves not counted. */
        MOTION_BLOCKING_NO_LEAVES
    }
}
