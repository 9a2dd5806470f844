/*
 * Static helpers that turn spell-effect geometry into coloured quads for a caller-supplied
 * VertexConsumer and pose matrix. Every shape (beam, prong star, corner brackets, palm wedges,
 * drifting motes, ring) is built from ribbons, and each ribbon is one quad of four vertices.
 * Shapes that face a direction derive two perpendicular in-plane axes from that direction with
 * side() and a cross product. Invalid alpha, size or non-finite points make a call draw nothing,
 * so a shape is either fully emitted or skipped.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class EnergyVfx {
    /**
     * RGB triples in 0..1, passed as the color or core argument; vertex() reads indices 0 to 2 and
     * takes alpha separately.
     */
    public static final float[] SOLAR = {1f, .57f, .085f};
    public static final float[] COSMIC = {1f, .79f, .28f};
    public static final float[] VIOLET = {.65f, .32f, 1f};
    public static final float[] EMBER = {1f, .27f, .035f};
    public static final float[] JADE = {.12f, .96f, .38f};
    public static final float[] CHI = {1f, .64f, .14f};
    public static final float[] PSYCHIC = {.92f, .35f, .77f};
    public static final float[] IVORY = {1f, .96f, .78f};
    public static final float[] ICE = {.46f, .85f, 1f};
    public static final float[] CRIMSON = {.86f, .035f, .12f};

    /**
     * Fallback axes: Y is the reference crossed against in side(), and X replaces a degenerate
     * result there and is the fixed width axis of the motes.
     */
    private static final Vec3 Y = new Vec3(0, 1, 0);
    private static final Vec3 X = new Vec3(1, 0, 0);

    private EnergyVfx() {}

    /**
     * Returns a unit vector perpendicular to axis; when axis is nearly parallel to Y the cross
     * product shrinks below 1e-4 squared length, so X is used instead.
     */
    public static Vec3 side(Vec3 axis) {
        Vec3 s = axis.m_82537_(Y);
        if (s.m_82556_() < 1.0E-4D) s = X;
        return s.m_82541_();
    }

    /**
     * Draws a beam as three layers, each a pair of ribbons at right angles around the beam axis.
     * For width 0.1 the halo is 0.165 wide at 10% alpha, the body 0.1 at 82%, and the core 0.023
     * in the core colour at full alpha.
     */
    public static void ray(VertexConsumer out, Matrix4f pose, Vec3 from, Vec3 to, float width,
                           float[] color, float[] core, float alpha) {
        if (alpha <= 0.001f || !Float.isFinite(alpha) || !Float.isFinite(width) || width <= 0f
            || !finite(from) || !finite(to)) return;
        // Alpha above 1 is capped here so the layer multipliers keep their ratios.
        alpha = Math.min(alpha, 1.0f);
        Vec3 dir = to.m_82546_(from);
        // Coincident endpoints have no direction to normalise, so nothing is drawn.
        if (dir.m_82556_() < 1.0E-8D) return;
        dir = dir.m_82541_();
        Vec3 s = side(dir);
        Vec3 u = dir.m_82537_(s).m_82541_();
        ribbon(out, pose, from, to, s.m_82490_(width * 1.65d), color, alpha * .10f);
        ribbon(out, pose, from, to, u.m_82490_(width * 1.65d), color, alpha * .10f);
        ribbon(out, pose, from, to, s.m_82490_(width), color, alpha * .82f);
        ribbon(out, pose, from, to, u.m_82490_(width), color, alpha * .82f);
        ribbon(out, pose, from, to, s.m_82490_(width * .23d), core, alpha);
        ribbon(out, pose, from, to, u.m_82490_(width * .23d), core, alpha);
    }

    /** Six polished triangular prongs radiating from a palm aperture. */
    public static void focus(VertexConsumer out, Matrix4f pose, Vec3 at, Vec3 normal,
                             float radius, float[] color, float alpha) {
        if (alpha <= 0.001f || !finite(at) || !finite(normal)
            || !Float.isFinite(radius) || radius <= 0f) return;
        // A zero-length normal falls back to Y so the prongs still get a plane.
        Vec3 d = normal.m_82556_() < 1.0E-4D ? Y : normal.m_82541_();
        Vec3 s = side(d), u = d.m_82537_(s).m_82541_();
        // Prongs sit every 60 degrees; each is a kite from a foot at 8% of radius, through a waist
        // at 28% widened by 8.5% of radius either side, to a tip at the full radius.
        for (int i = 0; i < 6; i++) {
            double ang = i * Math.PI / 3.0D;
            Vec3 radial = s.m_82490_(SpellTrig.cos(ang)).m_82549_(u.m_82490_(SpellTrig.sin(ang)));
            Vec3 tangent = d.m_82537_(radial).m_82490_(radius * .085D);
            Vec3 foot = at.m_82549_(radial.m_82490_(radius * .08D));
            Vec3 middle = at.m_82549_(radial.m_82490_(radius * .28D));
            Vec3 tip = at.m_82549_(radial.m_82490_(radius));
            quad(out, pose, foot, middle.m_82549_(tangent), tip, middle.m_82546_(tangent), color, alpha * .48f);
        }
        // Two ivory ribbons form a cross through the centre, each spanning 90% of the radius end
        // to end.
        ribbon(out, pose, at.m_82546_(s.m_82490_(radius * .45D)), at.m_82549_(s.m_82490_(radius * .45D)),
            u.m_82490_(radius * .055D), IVORY, alpha);
        ribbon(out, pose, at.m_82546_(u.m_82490_(radius * .45D)), at.m_82549_(u.m_82490_(radius * .45D)),
            s.m_82490_(radius * .055D), IVORY, alpha);
    }

    /**
     * Draws four L-shaped brackets at the corners of a halfWidth by halfHeight rectangle facing
     * normal, each arm a coloured ribbon with a thinner core ribbon over it.
     */
    public static void cornerLock(VertexConsumer out, Matrix4f pose, Vec3 center, Vec3 normal,
                                  float halfWidth, float halfHeight, float[] color, float[] core, float alpha) {
        if (alpha <= 0.001f || !finite(center) || !finite(normal)
            || !Float.isFinite(halfWidth) || !Float.isFinite(halfHeight)
            || halfWidth <= 0f || halfHeight <= 0f) return;
        Vec3 d = normal.m_82556_() < 1.0E-4D ? new Vec3(0, 0, 1) : normal.m_82541_();
        Vec3 s = side(d), u = d.m_82537_(s).m_82541_();
        // Arm length is 38% of the smaller half extent, capped at 0.18; halfWidth 1 and halfHeight
        // 0.3 give 0.114.
        double span = Math.min(0.18D, Math.min(halfWidth, halfHeight) * 0.38D);
        double width = 0.012D;
        // x and y pick the corner sign, and the arms point back toward the centre with -x and -y.
        for (int x : new int[] {-1, 1}) for (int y : new int[] {-1, 1}) {
            Vec3 corner = center.m_82549_(s.m_82490_(x * halfWidth)).m_82549_(u.m_82490_(y * halfHeight));
            Vec3 horizontal = corner.m_82549_(s.m_82490_(-x * span));
            Vec3 vertical = corner.m_82549_(u.m_82490_(-y * span));
            ribbon(out, pose, corner, horizontal, u.m_82490_(width), color, alpha * .88f);
            ribbon(out, pose, corner, vertical, s.m_82490_(width), color, alpha * .88f);
            ribbon(out, pose, corner, horizontal, u.m_82490_(width * .28D), core, alpha);
            ribbon(out, pose, corner, vertical, s.m_82490_(width * .28D), core, alpha);
        }
    }

    /** Four symmetric energy wedges that frame an exposed hand without covering it. */
    public static void palmProngs(VertexConsumer out, Matrix4f pose, Vec3 at, Vec3 normal,
                                  float radius, float[] color, float[] core, float alpha) {
        if (alpha <= 0.001f || !finite(at) || !finite(normal)
            || !Float.isFinite(radius) || radius <= 0f) return;
        Vec3 d = normal.m_82556_() < 1.0E-4D ? new Vec3(0, 0, 1) : normal.m_82541_();
        Vec3 s = side(d), u = d.m_82537_(s).m_82541_();
        for (int i = 0; i < 4; i++) {
            Vec3 radial = switch (i) {case 0 -> s; case 1 -> u; case 2 -> s.m_82490_(-1); default -> u.m_82490_(-1);};
            // Each wedge root sits 42% of radius out and 20% behind the plane along the normal.
            Vec3 root = at.m_82549_(radial.m_82490_(radius * .42D)).m_82546_(d.m_82490_(radius * .20D));
            // The tip reaches the full radius and 28% in front, so the wedges lean forward past
            // the hand.
            Vec3 tip = at.m_82549_(radial.m_82490_(radius)).m_82549_(d.m_82490_(radius * .28D));
            // Perpendicular to both normal and spoke, giving the wedge its width within the plane.
            Vec3 cross = d.m_82537_(radial);
            ribbon(out, pose, root, tip, cross.m_82490_(radius * .13D), color, alpha * .85f);
            ribbon(out, pose, root, tip, cross.m_82490_(radius * .035D), core, alpha);
        }
    }

    /**
     * Draws up to 12 short vertical streaks that rise through a cylinder around center and fade in
     * and out on a loop driven by time.
     */
    public static void motes(VertexConsumer out, Matrix4f pose, Vec3 center, float radius,
                             float time, int count, float[] color, float alpha) {
        count = Math.min(12, Math.max(0, count));
        for (int i = 0; i < count; i++) {
            // t is the fractional part of the phase in [0, 1); the per-index offset staggers where
            // each mote is in its cycle.
            float phase = time * .036f + i * .618034f;
            float t = phase - (float) Math.floor(phase);
            // The per-index angle offset spreads motes around the axis, and the time term turns
            // the whole set slowly.
            double angle = i * 2.399963d + time * .014d;
            // As t goes 0 to 1 a mote moves out from 40% to 100% of radius and rises from -0.75 to
            // +0.75 radius.
            Vec3 p = center.m_82520_(SpellTrig.cos(angle) * radius * (.4d + t * .6d), (t - .5d) * radius * 1.5d,
                SpellTrig.sin(angle) * radius * (.4d + t * .6d));
            // The sine makes alpha 0 at both ends of the cycle and full at t = 0.5, so wrap-around
            // is not visible.
            float fade = alpha * (float) Math.sin(t * Math.PI);
            // Width cycles through 0.012, 0.017 and 0.022 by index.
            float size = .012f + (i % 3) * .005f;
            ribbon(out, pose, p, p.m_82520_(0, .045d + radius * .05d, 0), X.m_82490_(size), color, fade * .65f);
            ribbon(out, pose, p, p.m_82520_(0, .045d + radius * .05d, 0),
                new Vec3(0, 0, size * .4d), IVORY, fade);
        }
    }

    /**
     * Builds the annulus from 48 segments of 7.5 degrees each, spanning radius minus width to
     * radius plus width.
     */
    public static void ring(VertexConsumer out, Matrix4f pose, Vec3 center, Vec3 normal,
                            float radius, float width, float[] color, float alpha) {
        Vec3 d = normal.m_82541_();
        Vec3 s = side(d), u = d.m_82537_(s).m_82541_();
        for (int i = 0; i < 48; i++) {
            double a = i * Math.PI / 24, b = (i + 1) * Math.PI / 24;
            Vec3 r0 = s.m_82490_(SpellTrig.cos(a)).m_82549_(u.m_82490_(SpellTrig.sin(a)));
            Vec3 r1 = s.m_82490_(SpellTrig.cos(b)).m_82549_(u.m_82490_(SpellTrig.sin(b)));
            quad(out, pose, center.m_82549_(r0.m_82490_(radius - width)), center.m_82549_(r0.m_82490_(radius + width)),
                center.m_82549_(r1.m_82490_(radius + width)), center.m_82549_(r1.m_82490_(radius - width)), color, alpha);
        }
    }

    /**
     * The quad runs from -halfWidth to +halfWidth at each end, so the ribbon is twice halfWidth
     * wide and lies in the plane of its axis and halfWidth.
     */
    public static void ribbon(VertexConsumer out, Matrix4f pose, Vec3 from, Vec3 to,
                              Vec3 halfWidth, float[] color, float alpha) {
        if (alpha <= 0.001f || !Float.isFinite(alpha) || !finite(from) || !finite(to)
            || !finite(halfWidth)) return;
        quad(out, pose, from.m_82546_(halfWidth), from.m_82549_(halfWidth),
            to.m_82549_(halfWidth), to.m_82546_(halfWidth), color, alpha);
    }

    /**
     * Emits the four corners in the order given; callers pass them around the outline so they form
     * one quad.
     */
    private static void quad(VertexConsumer out, Matrix4f pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float[] color, float alpha) {
        vertex(out, pose, a, color, alpha);
        vertex(out, pose, b, color, alpha);
        vertex(out, pose, c, color, alpha);
        vertex(out, pose, d, color, alpha);
    }

    /**
     * Alpha is clamped to 1 again because ribbon() and quad() accept values above 1.
     */
    private static void vertex(VertexConsumer out, Matrix4f pose, Vec3 p, float[] color, float alpha) {
        out.m_252986_(pose, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
            .m_85950_(color[0], color[1], color[2], Math.min(alpha, 1.0f))
            .m_5752_();
    }

    /**
     * Any NaN or infinite coordinate fails, which the draw methods use to skip the whole shape.
     */
    private static boolean finite(Vec3 p) {
        return Double.isFinite(p.f_82479_) && Double.isFinite(p.f_82480_) && Double.isFinite(p.f_82481_);
    }
}
