/*
 * Draws a beam as EnergyVfx's ray plus four flat ribbons around it. The ribbons are built from a
 * unit axis and two directions perpendicular to it, at 30% of the beam's alpha.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Beams of the hero voxel style: an energy ray inside a square shell, so it reads as a solid bar. */
final class HeroVoxelVfx {
    private HeroVoxelVfx() {}

    /** Takes the same arguments as EnergyVfx.ray, which draws the glow and the core. */
    static void beam(VertexConsumer out, Matrix4f pose, Vec3 from, Vec3 to, float width,
                     float[] glow, float[] core, float alpha) {
        EnergyVfx.ray(out, pose, from, to, width, glow, core, alpha);
        Vec3 axis = to.m_82546_(from);
        // A zero-length beam, or an alpha at or below 0.001 (or NaN), gets only the ray, since
        // there is no axis to normalise or nothing visible to add.
        if (axis.m_82556_() < 1.0E-8D || !(alpha > 0.001F)) return;
        axis = axis.m_82541_();
        Vec3 s = EnergyVfx.side(axis), u = axis.m_82537_(s).m_82541_();
        // Four faces, each width * 0.7 off the axis and as wide, close the square section.
        double half = width * 0.7D;
        for (int sign = -1; sign <= 1; sign += 2) {
            Vec3 across = u.m_82490_(sign * half), beside = s.m_82490_(sign * half);
            EnergyVfx.ribbon(out, pose, from.m_82549_(across), to.m_82549_(across), s.m_82490_(half), glow, alpha * 0.3F);
            EnergyVfx.ribbon(out, pose, from.m_82549_(beside), to.m_82549_(beside), u.m_82490_(half), glow, alpha * 0.3F);
        }
    }
}
