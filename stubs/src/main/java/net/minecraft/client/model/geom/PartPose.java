// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.model.geom;

/** Where a part's pivot sits, in pixels, and how it is turned, in radians. */
public final class PartPose {
    /** ZERO. */
    public static final PartPose f_171404_ = new PartPose(0, 0, 0, 0, 0, 0);
    final float x, y, z, xRot, yRot, zRot;

    PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    /** offset. */
    public static PartPose m_171419_(float x, float y, float z) {
        return new PartPose(x, y, z, 0, 0, 0);
    }
}
