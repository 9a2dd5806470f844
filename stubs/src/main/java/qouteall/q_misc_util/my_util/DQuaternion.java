// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.q_misc_util.my_util;

import net.minecraft.world.phys.Vec3;

/** A rotation quaternion in doubles: (x, y, z) the vector part, w the scalar part. */
public class DQuaternion {
    public final double x;
    public final double y;
    public final double z;
    public final double w;

    public DQuaternion(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** The rotation by the angle around the axis (right-handed); the axis need not be unit length. */
    public static DQuaternion rotationByDegrees(Vec3 axis, double degrees) {
        Vec3 unit = axis.m_82541_();
        double half = Math.toRadians(degrees) / 2.0D;
        double sin = Math.sin(half);
        return new DQuaternion(unit.f_82479_ * sin, unit.f_82480_ * sin, unit.f_82481_ * sin, Math.cos(half));
    }

    public DQuaternion getNormalized() {
        double length = Math.sqrt(x * x + y * y + z * z + w * w);
        return new DQuaternion(x / length, y / length, z / length, w / length);
    }
}
