// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;
    /** x, y and z as RitualMagic spells them: the same coordinates. */
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** subtract. */
    public Vec3 m_82546_(Vec3 other) {
        return new Vec3(f_82479_ - other.f_82479_, f_82480_ - other.f_82480_, f_82481_ - other.f_82481_);
    }

    /** dot. */
    public double m_82526_(Vec3 other) {
        return f_82479_ * other.f_82479_ + f_82480_ * other.f_82480_ + f_82481_ * other.f_82481_;
    }

    /** distanceToSqr. */
    public double m_82557_(Vec3 other) {
        return m_82546_(other).m_82556_();
    }

    /** lengthSqr. */
    public double m_82556_() {
        return m_82526_(this);
    }

    /** lerp: this at 0, other at 1. */
    public Vec3 m_165921_(Vec3 other, double delta) {
        return new Vec3(f_82479_ + (other.f_82479_ - f_82479_) * delta, f_82480_ + (other.f_82480_ - f_82480_) * delta,
                f_82481_ + (other.f_82481_ - f_82481_) * delta);
    }

    /** add. */
    public Vec3 m_82549_(Vec3 other) {
        return new Vec3(f_82479_ + other.f_82479_, f_82480_ + other.f_82480_, f_82481_ + other.f_82481_);
    }

    /** add. */
    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    /** scale. */
    public Vec3 m_82490_(double factor) {
        return new Vec3(f_82479_ * factor, f_82480_ * factor, f_82481_ * factor);
    }

    /** length. */
    public double m_82553_() {
        return Math.sqrt(m_82556_());
    }

    /** distanceTo. */
    public double m_82554_(Vec3 other) {
        return Math.sqrt(m_82557_(other));
    }

    /** normalize: zero stays zero. */
    public Vec3 m_82541_() {
        double length = m_82553_();
        return length < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / length, f_82480_ / length, f_82481_ / length);
    }

    /** cross. */
    public Vec3 m_82537_(Vec3 o) {
        return new Vec3(f_82480_ * o.f_82481_ - f_82481_ * o.f_82480_, f_82481_ * o.f_82479_ - f_82479_ * o.f_82481_,
                f_82479_ * o.f_82480_ - f_82480_ * o.f_82479_);
    }

    /** directionFromRotation: the unit look vector for a pitch and yaw in degrees. */
    public static Vec3 m_82498_(float pitch, float yaw) {
        // Computed in double with Math.sin and Math.cos here, while Minecraft uses float table
        // lookups, so the low digits differ.
        double yawRad = Math.toRadians(-yaw) - Math.PI;
        double pitchRad = Math.toRadians(-pitch);
        double horizontal = -Math.cos(pitchRad);
        return new Vec3(Math.sin(yawRad) * horizontal, Math.sin(pitchRad), Math.cos(yawRad) * horizontal);
    }

    /** multiply, per axis. */
    public Vec3 m_82542_(double x, double y, double z) {
        return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z);
    }

    /** reverse. */
    public Vec3 m_82548_() {
        return m_82490_(-1.0);
    }

    /** horizontalDistance. */
    public double m_165924_() {
        return Math.sqrt(m_165925_());
    }

    /** horizontalDistanceSqr. */
    public double m_165925_() {
        return f_82479_ * f_82479_ + f_82481_ * f_82481_;
    }

    /** atCenterOf. */
    public static Vec3 m_82512_(BlockPos pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }

    /** atLowerCornerOf. */
    public static Vec3 m_82528_(Vec3i vector) {
        return new Vec3(vector.m_123341_(), vector.m_123342_(), vector.m_123343_());
    }

    /** atBottomCenterOf. */
    public static Vec3 m_82539_(BlockPos pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    @Override
    public boolean equals(Object o) {
        // Compares with == here, unlike Minecraft's Double.compare, so 0.0 equals -0.0 and NaN
        // equals nothing.
        return o instanceof Vec3 v && v.f_82479_ == f_82479_ && v.f_82480_ == f_82480_ && v.f_82481_ == f_82481_;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(f_82479_) * 961 + Double.hashCode(f_82480_) * 31 + Double.hashCode(f_82481_);
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }

    public static Vec3 atCenterOf(BlockPos pos) {
        return m_82512_(pos);
    }

    public Vec3 add(Vec3 other) {
        return m_82549_(other);
    }

    public Vec3 add(double x, double y, double z) {
        return m_82520_(x, y, z);
    }

    public Vec3 subtract(Vec3 other) {
        return m_82546_(other);
    }

    public Vec3 scale(double factor) {
        return m_82490_(factor);
    }

    public Vec3 normalize() {
        return m_82541_();
    }

    /** toVector3f. */
    public org.joml.Vector3f m_252839_() {
        return new org.joml.Vector3f((float) f_82479_, (float) f_82480_, (float) f_82481_);
    }
}
