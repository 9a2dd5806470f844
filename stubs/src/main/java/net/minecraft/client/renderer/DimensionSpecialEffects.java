// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.renderer;

/** How a dimension's sky looks; here only the cloud height. */
public abstract class DimensionSpecialEffects {
    private final float cloudLevel;

    protected DimensionSpecialEffects(float cloudLevel) {
        this.cloudLevel = cloudLevel;
    }

    /** getCloudHeight. */
    public float m_108871_() {
        return cloudLevel;
    }

    public static class OverworldEffects extends DimensionSpecialEffects {
        public OverworldEffects() {
            super(192.0F);
        }
    }
}
