// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.model.geom.builders;

/** How far a box grows past its size on every side, in pixels. */
public class CubeDeformation {
    /** NONE. */
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);
    final float grow;

    public CubeDeformation(float grow) {
        this.grow = grow;
    }

    /** extend. */
    public CubeDeformation m_171469_(float more) {
        return new CubeDeformation(grow + more);
    }
}
