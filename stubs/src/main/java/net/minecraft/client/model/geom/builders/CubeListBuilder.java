// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** The boxes of one part, each with its texture offset. */
public class CubeListBuilder {
    final List<float[]> cubes = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    /** create. */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs. */
    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /** mirror. */
    public CubeListBuilder m_171480_() {
        mirror = true;
        return this;
    }

    /** addBox. */
    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation deformation) {
        cubes.add(new float[] {u, v, x, y, z, w, h, d, deformation.grow, mirror ? 1 : 0});
        return this;
    }
}
