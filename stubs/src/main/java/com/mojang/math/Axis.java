// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** Rotations about one axis. */
@FunctionalInterface
public interface Axis {
    /** XP. */
    Axis f_252529_ = angle -> new Quaternionf().rotationX(angle);
    /** YP. */
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle);
    /** ZP. */
    Axis f_252403_ = angle -> new Quaternionf().rotationZ(angle);
    /**
     * Minecraft's Axis also has XN, YN and ZN, which this stub leaves out.
     */
    Axis XP = f_252529_;
    Axis YP = f_252436_;
    Axis ZP = f_252403_;

    /** rotation, in radians. */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees. */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180.0F));
    }

    default Quaternionf rotationDegrees(float degrees) {
        return m_252977_(degrees);
    }
}
