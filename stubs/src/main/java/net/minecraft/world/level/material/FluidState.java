// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.material;

/** The fluid in a block; the stand-in's blocks hold none. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {
    }

    /** isEmpty. */
    public boolean m_76178_() {
        return this == EMPTY;
    }
}
