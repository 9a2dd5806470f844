/*
 * Geometry tests for a mirror region. The region is a sphere of RADIUS blocks around a centre,
 * plus a gate on a plane through that centre with the given normal. crossing and entry find where
 * a straight motion first enters the sphere. gateCrossing and gateIntersection check whether a
 * movement meets the gate within 1.02 sideways and 1.22 vertically of its centre.
 */
package br.com.calrarex.strange.service;

import net.minecraft.world.phys.Vec3;

public final class MirrorBoundary {
    public static final int RADIUS = 48;

    private MirrorBoundary() {
    }

    public static double crossing(Vec3 start, Vec3 motion, Vec3 center) {
        return entry(start, motion, center, RADIUS);
    }

    public static boolean gateCrossing(Vec3 previous, Vec3 body, Vec3 center, Vec3 normal) {
        Vec3 plane = body.m_82546_(center);
        double signed = plane.m_82526_(normal);
        // If the previous position is within 4 blocks and on the other side of the plane, the
        // interpolated crossing point is tested. Otherwise the body must lie within 0.24 of the
        // plane.
        if (previous != null && body.m_82557_(previous) <= 16.0D) {
            Vec3 previousPlane = previous.m_82546_(center);
            double previousSigned = previousPlane.m_82526_(normal);
            if (previousSigned * signed <= 0.0D && Math.abs(signed - previousSigned) > 1.0E-4D) {
                Vec3 point = previous.m_165921_(body, previousSigned / (previousSigned - signed));
                plane = point.m_82546_(center);
            } else if (Math.abs(signed) > 0.24D) {
                return false;
            }
        } else if (Math.abs(signed) > 0.24D) {
            return false;
        }
        // For a unit horizontal normal, this cross term is the sideways distance along the gate's
        // face.
        return Math.abs(plane.f_82479_ * normal.f_82481_ - plane.f_82481_ * normal.f_82479_) <= 1.02D
                && Math.abs(plane.f_82480_) <= 1.22D;
    }

    static Vec3 gateIntersection(Vec3 start, Vec3 end, Vec3 center, Vec3 normal, double radiusMargin, double heightMargin) {
        double startSigned = start.m_82546_(center).m_82526_(normal);
        double endSigned = end.m_82546_(center).m_82526_(normal);
        if (startSigned == endSigned || startSigned * endSigned > 0.0D) return null;
        Vec3 point = start.m_165921_(end, startSigned / (startSigned - endSigned));
        Vec3 offset = point.m_82546_(center);
        return Math.abs(offset.f_82479_ * normal.f_82481_ - offset.f_82481_ * normal.f_82479_)
                <= 1.02D + radiusMargin
                && Math.abs(offset.f_82480_) <= 1.22D + heightMargin
                ? point : null;
    }

    // Fraction of the motion at which a path starting outside the sphere enters it, or -1 if it does not
    static double entry(Vec3 start, Vec3 motion, Vec3 center, double radius) {
        Vec3 relative = start.m_82546_(center);
        double c = relative.m_82556_() - radius * radius;
        if (c < 0.0D) return -1.0D;
        double a = motion.m_82556_();
        if (a < 1.0E-8D) return -1.0D;
        double b = relative.m_82526_(motion);
        double discriminant = b * b - a * c;
        // Worked case: start 60 from the centre, motion 24 toward it, radius 48. Then a is 576, b
        // is -1440, c is 1296 and the discriminant is 1327104. The fraction is (1440 - 1152) / 576
        // = 0.5.
        if (discriminant <= 0.0D || b >= 0.0D) return -1.0D;
        double fraction = (-b - Math.sqrt(discriminant)) / a;
        return fraction >= 0.0D && fraction <= 1.0D ? fraction : -1.0D;
    }
}
