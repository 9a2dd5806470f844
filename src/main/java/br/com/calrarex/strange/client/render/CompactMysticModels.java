/*
 * Builds animated energy effects drawn around a body: three wavering bands with spokes, three
 * tilted restraint rings, a two-coil jade cage with diamond markers, a braided whip lash with
 * sparks and a rising three-strand snare. Each public method first checks its opening, extension
 * or rise value and draws nothing when it is near zero. Otherwise it emits geometry through
 * EnergyVfx ribbons, direct ring vertices or SpellMesh draws. The mesh-based effects stretch a
 * unit +Z mesh between successive points via segmentInto. They prefer an authored mesh looked up
 * by id and fall back to the boxes built here at class load. The restraint rings read a
 * unit-circle table filled once in the static initializer.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class CompactMysticModels {
    /**
     * Each array's three entries are passed, in order, as the first three color arguments. The
     * wine flag picks WINE and HOT_WINE over the gold pair.
     */
    private static final float[] WINE = {1.0F, 0.16F, 0.31F};
    private static final float[] HOT_WINE = {1.0F, 0.70F, 0.77F};
    private static final float[] GOLD_BODY = {1.0F, 0.64F, 0.06F};
    private static final float[] GOLD_EDGE = {1.0F, 0.98F, 0.31F};
    private static final float[] JADE_BODY = {0.19F, 1.0F, 0.42F};
    private static final float[] JADE_EDGE = {0.68F, 1.0F, 0.45F};
    /**
     * Built once at class load and used only as fallbacks. ORANGE and GOLD differ only in the
     * outer box's color values, while HALO is a single wider, flatter box.
     */
    private static final SpellMesh ORANGE = ribbon(false), GOLD = ribbon(true), HALO = halo();

    private CompactMysticModels() {}

    /**
     * Looks the id up on every call. A null result means no authored mesh exists, so the
     * code-built mesh is returned instead.
     */
    private static SpellMesh authored(String id, SpellMesh fallback) {
        SpellMesh mesh = GeneratedBlockbenchModels.spell(id);
        return mesh == null ? fallback : mesh;
    }

    // A unit-length ribbon along +Z; callers stretch it between two world points.
    private static SpellMesh ribbon(boolean gold) {
        SpellMesh mesh = new SpellMesh();
        BlockSpellModels.box(mesh, -0.018, -0.012, 0.0, 0.018, 0.012, 1.0, 1.0F, gold ? 0.76F : 0.28F, gold ? 0.13F : 0.010F, 0.72F);
        BlockSpellModels.box(mesh, -0.008, -0.008, 0.0, 0.008, 0.008, 1.0, 1.0F, 0.97F, 0.68F, 0.98F);
        return mesh.freezeUnlit();
    }

    private static SpellMesh halo() {
        SpellMesh mesh = new SpellMesh();
        BlockSpellModels.box(mesh, -0.045, -0.028, 0.0, 0.045, 0.028, 1.0, 1.0F, 0.38F, 0.025F, 0.12F);
        return mesh.freezeUnlit();
    }

    /**
     * Allocates a fresh matrix so the caller can scale the result further without touching pose.
     */
    private static Matrix4f segment(Matrix4f pose, Vec3 a, Vec3 b) {
        return segmentInto(new Matrix4f(), pose, a, b);
    }

    // Writes the transform mapping the +Z unit segment onto a-b into result; null for degenerate segments.
    private static Matrix4f segmentInto(Matrix4f result, Matrix4f pose, Vec3 a, Vec3 b) {
        Vec3 delta = b.m_82546_(a);
        float length = (float) delta.m_82553_();
        // Points closer than 1e-5 give no usable direction. Every caller null-checks the result
        // and skips that segment.
        if (length < 1.0e-5F) return null;
        delta = delta.m_82490_(1.0F / length);
        // The order matters: translate to a, turn +Z onto the direction, then stretch Z by the
        // length, so a mesh spanning z=0..1 ends exactly at b. For a=(0,0,0) and b=(0,0,3) the
        // rotation is identity and Z is scaled by 3.
        return result.set(pose).translate((float) a.f_82479_, (float) a.f_82480_, (float) a.f_82481_)
                .rotate(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F, (float) delta.f_82479_, (float) delta.f_82480_, (float) delta.f_82481_))
                .scale(1.0F, 1.0F, length);
    }

    // Three wavering bands around the body, joined by four diagonal spokes.
    public static void bands(VertexConsumer glow, VertexConsumer shadow, Matrix4f pose, Vec3 base,
            double height, double radius, float age, float opening, float spin, boolean wine) {
        // Near-zero opening skips all drawing.
        if (opening <= 0.002F) return;
        float[] body = wine ? WINE : GOLD_BODY, edge = wine ? HOT_WINE : GOLD_EDGE;
        // The bands start wide and close in as opening grows. At opening 1 the standoff is
        // radius+0.030; at opening 0 it is radius+0.270.
        double yaw = Math.toRadians(spin), standoff = radius + 0.030 + (1.0F - opening) * 0.24;
        for (int l = 0; l < 3; l++) {
            // Layers 0, 1 and 2 centre at 28%, 50% and 72% of height.
            double centerY = height * (0.28 + 0.22 * l);
            Vec3 previous = magicBinding(base, standoff, centerY, height, yaw, age, l, 0.0);
            for (int s = 1; s <= 28; s++) {
                // s % 28 maps step 28 back to angle 0, the same point the loop started from, so
                // each band closes on itself.
                double a = s % 28 * Math.PI * 2.0 / 28.0;
                Vec3 current = magicBinding(base, standoff, centerY, height, yaw, age, l, a);
                double halfWidth = 0.012 + 0.006 * SpellTrig.sin(a * 4.0 - age * 0.49 + l);
                double pulse = 0.67 + 0.33 * SpellTrig.sin(a * 3.0 - age * 0.38 + l * 2);
                Vec3 side = new Vec3(SpellTrig.cos(a) * halfWidth, halfWidth, SpellTrig.sin(a) * halfWidth);
                EnergyVfx.ribbon(glow, pose, previous, current, side, body, opening * 0.72F);
                EnergyVfx.ribbon(glow, pose, previous, current, side.m_82490_(0.30), edge, (float) (opening * pulse));
                // Steps 2, 9, 16 and 23 each add a spike, four per band. Each spike is pushed 3.8
                // side-widths outward from 55% along the segment.
                if (s % 7 == 2) {
                    Vec3 rebound = previous.m_165921_(current, 0.55).m_82549_(side.m_82490_(3.8));
                    EnergyVfx.ribbon(glow, pose, previous, rebound, side.m_82490_(0.22), edge, (float) (opening * pulse * 0.6));
                }
                previous = current;
            }
        }
        for (int spoke = 0; spoke < 4; spoke++) {
            // Four spokes sit a quarter turn apart. Each runs from near the bottom band (layer 0)
            // to near the top band (layer 2), ending 0.32 radians further round so it slants.
            double a = yaw + Math.PI * spoke / 2.0;
            Vec3 start = magicBinding(base, standoff, height * 0.29, height, yaw, age, 0, a);
            Vec3 end = magicBinding(base, standoff, height * 0.70, height, yaw, age, 2, a + 0.32);
            EnergyVfx.ribbon(glow, pose, start, end, new Vec3(0.014 * SpellTrig.sin(a), 0.0, -0.014 * SpellTrig.cos(a)), body, opening * 0.58F);
        }
    }

    /**
     * Gives a point on a rippled ring. Two sine ripples, 11 and 19 per turn, perturb both radius
     * and height. A sine in a+yaw lifts one side of the ring by up to rise. Layer 1 tilts the
     * opposite way, and the tilt stops growing past height 2.2.
     */
    private static Vec3 magicBinding(Vec3 base, double radius, double centerY, double height,
            double yaw, float age, int layer, double a) {
        double offset = 0.023 * SpellTrig.sin(a * 11.0 - age * 0.85 + layer * 1.3)
                + 0.013 * SpellTrig.sin(a * 19.0 + age * 1.24);
        double rise = (layer == 1 ? -0.16 : 0.18) * Math.min(height, 2.2);
        double currentRadius = radius + offset + 0.022 * SpellTrig.cos(a * 4.0 + layer);
        return base.m_82520_(currentRadius * SpellTrig.cos(a), centerY + rise * SpellTrig.sin(a + yaw) + offset, currentRadius * SpellTrig.sin(a));
    }

    // Shared unit-circle table for the restraint rings.
    private static final int RING_STEPS = 32;
    /**
     * One entry longer than RING_STEPS so index s+1 stays in range on the last step.
     */
    private static final double[] RING_X = new double[RING_STEPS + 1];
    private static final double[] RING_Z = new double[RING_STEPS + 1];

    static {
        for (int s = 0; s < RING_STEPS; s++) {
            double a = s * Math.PI * 2.0 / RING_STEPS;
            RING_X[s] = Math.cos(a);
            RING_Z[s] = Math.sin(a);
        }
        // The extra entry repeats the first so the ring closes.
        RING_X[RING_STEPS] = RING_X[0]; RING_Z[RING_STEPS] = RING_Z[0];
    }

    public static void restraintRings(VertexConsumer out, Matrix4f pose, Vec3 base, double height,
            double hitRadius, float age, float opening, float spin, boolean wine) {
        // Picks the wine or gold color pair and delegates to the private overload.
        restraintRings(out, pose, base, height, hitRadius, age, opening, spin, wine ? WINE : GOLD_BODY, wine ? HOT_WINE : GOLD_EDGE);
    }

    public static void jadeRings(VertexConsumer out, Matrix4f pose, Vec3 base, double height,
            double hitRadius, float age, float opening, float spin) {
        if (opening <= 0.002F) return;
        // The cage expands as opening falls: radius is hitRadius+0.030 at opening 1 and
        // hitRadius+0.230 at opening 0.
        double phase = Math.toRadians(spin) + age * 0.023, radius = hitRadius + 0.030 + (1.0F - opening) * 0.20;
        for (int coil = 0; coil < 2; coil++) {
            double direction = coil == 0 ? 1.0 : -1.0;
            Vec3 previous = jadePoint(base, radius, height, phase, direction, 0.0);
            // Each coil has 24 steps and winds 1.5 turns from 20% to 80% of height. Coil 1 winds
            // opposite to coil 0.
            for (int s = 1; s <= 24; s++) {
                double u = s / 24.0;
                Vec3 current = jadePoint(base, radius, height, phase, direction, u);
                Vec3 tangent = current.m_82546_(previous).m_82541_();
                // side is perpendicular to both the tangent and the horizontal outward direction,
                // so each ribbon's width lies along the cylinder surface rather than pointing out
                // of it.
                Vec3 side = tangent.m_82537_(current.m_82546_(base).m_82542_(1, 0, 1)).m_82541_();
                EnergyVfx.ribbon(out, pose, previous, current, side.m_82490_(0.022), JADE_BODY, opening * 0.73F);
                EnergyVfx.ribbon(out, pose, previous, current, side.m_82490_(0.006), JADE_EDGE, opening * 0.89F);
                // Steps 2, 6, 10, 14, 18 and 22 add a barb, six per coil. It runs from 0.057
                // behind a pivot at 60% of the segment to a tip offset 0.064 sideways. Multiplying
                // by direction makes the two coils' barbs point opposite ways.
                if (s % 4 == 2) {
                    Vec3 pivot = previous.m_165921_(current, 0.60);
                    Vec3 tip = pivot.m_82549_(side.m_82490_(0.064 * direction)).m_82549_(tangent.m_82490_(0.035));
                    EnergyVfx.ribbon(out, pose, pivot.m_82546_(tangent.m_82490_(0.057)), tip, tangent.m_82490_(0.022), JADE_EDGE, opening * 0.82F);
                }
                previous = current;
            }
        }
        // Four diamond markers sit a quarter turn apart on the cage radius at 49% of height,
        // turning with phase.
        for (int p = 0; p < 4; p++) {
            double a = phase + p * Math.PI / 2.0;
            Vec3 center = base.m_82520_(radius * Math.cos(a), height * 0.49, radius * Math.sin(a));
            Vec3 normal = new Vec3(-Math.sin(a), 0.0, Math.cos(a));
            // bottom lies 0.078 below center and top 0.078 above it. behind and ahead sit 0.046
            // either way along the circle's tangent, and the four ribbons below close a diamond in
            // that vertical plane.
            Vec3 bottom = center.m_82520_(0.0, -0.078, 0.0), top = center.m_82520_(0.0, 0.078, 0.0);
            Vec3 behind = center.m_82546_(normal.m_82490_(0.046)), ahead = center.m_82549_(normal.m_82490_(0.046));
            EnergyVfx.ribbon(out, pose, bottom, behind, normal.m_82490_(0.009), JADE_EDGE, opening);
            EnergyVfx.ribbon(out, pose, behind, top, normal.m_82490_(0.009), JADE_EDGE, opening);
            EnergyVfx.ribbon(out, pose, top, ahead, normal.m_82490_(0.009), JADE_EDGE, opening);
            EnergyVfx.ribbon(out, pose, ahead, bottom, normal.m_82490_(0.009), JADE_EDGE, opening);
        }
    }

    private static Vec3 jadePoint(Vec3 base, double radius, double height, double phase, double dir, double u) {
        // As u runs 0..1, a sweeps 3π (1.5 turns) in the sign of dir.
        double a = phase + dir * u * Math.PI * 3.0;
        // The coil narrows toward both ends.
        double taper = 0.83 + 0.17 * Math.sin(u * Math.PI);
        // The taper is 0.83 at u=0 and u=1 and reaches 1.0 at u=0.5.
        return base.m_82520_(Math.cos(a) * radius * taper, height * (0.20 + 0.60 * u), Math.sin(a) * radius * taper);
    }

    /**
     * Writes raw vertices instead of ribbons. Each step emits two groups of four vertices: an
     * outer face quad and an inner lip quad.
     */
    private static void restraintRings(VertexConsumer out, Matrix4f pose, Vec3 base, double height,
            double hitRadius, float age, float opening, float spin, float[] body, float[] edge) {
        if (opening <= 0.002F) return;
        double phase = Math.toRadians(spin) + age * 0.022, cosPhase = Math.cos(phase), sinPhase = Math.sin(phase);
        // Each band gets a modest tilt that grows with body height.
        double pitch = Math.min(0.19, height * 0.11);
        for (int index = 0; index < 3; index++) {
            double centerY = height * (0.22 + 0.28 * index);
            double radius = hitRadius + 0.070 + (1.0F - opening) * 0.26 + 0.014 * Math.sin(age * 0.12 + index);
            // Multipliers of 0.80, -0.62 and 1.0 for bands 0, 1 and 2 make the middle band lean
            // against the other two.
            double tilt = (index == 1 ? -0.62 : index == 0 ? 0.80 : 1.0) * pitch;
            // tube is half the outer face's height, capped at 0.046. Height 1.8 gives 0.0438,
            // which shrinks to 60% of that at opening 0.
            double tube = Math.min(0.046, 0.024 + height * 0.011) * (0.60 + 0.40 * opening), depth = 0.012;
            for (int s = 0; s < RING_STEPS; s++) {
                // a equals the cosine of the step angle minus phase. yA therefore peaks at angle
                // phase and dips opposite it, so changing phase spins the tilt without rebuilding
                // the table.
                double a = RING_X[s] * cosPhase + RING_Z[s] * sinPhase;
                double b = RING_X[s + 1] * cosPhase + RING_Z[s + 1] * sinPhase;
                double yA = centerY + tilt * a, yB = centerY + tilt * b;
                // Presence is 1.0 where a is ±1 and 0.80 where a is 0, so the edge brightens at
                // the tilt's high and low points.
                float aPresence = (float)(0.80 + 0.20 * a * a), bPresence = (float)(0.80 + 0.20 * b * b);
                double aInner = radius - depth, aOuter = radius + depth;
                // Outer face fading from body to edge color, then a faint inner lip.
                ringVertex(out, pose, base, s, aOuter, yA - tube, opening * 0.44F, body);
                ringVertex(out, pose, base, s, aOuter, yA + tube, opening * 0.91F * aPresence, edge);
                ringVertex(out, pose, base, s + 1, aOuter, yB + tube, opening * 0.91F * bPresence, edge);
                ringVertex(out, pose, base, s + 1, aOuter, yB - tube, opening * 0.44F, body);
                ringVertex(out, pose, base, s, aOuter, yA + tube, opening * 0.91F * aPresence, edge);
                ringVertex(out, pose, base, s, aInner, yA + tube * 0.32, opening * 0.12F, edge);
                ringVertex(out, pose, base, s + 1, aInner, yB + tube * 0.32, opening * 0.12F, edge);
                ringVertex(out, pose, base, s + 1, aOuter, yB + tube, opening * 0.91F * bPresence, edge);
            }
        }
    }

    /**
     * Places one vertex at table index step around base, scaled by radius. The three color entries
     * and alpha follow before the vertex is finished.
     */
    private static void ringVertex(VertexConsumer out, Matrix4f pose, Vec3 base, int step, double radius,
            double localY, float alpha, float[] color) {
        out.m_252986_(pose, (float) (base.f_82479_ + RING_X[step] * radius), (float) (base.f_82480_ + localY),
                (float) (base.f_82481_ + RING_Z[step] * radius)).m_85950_(color[0], color[1], color[2], alpha).m_5752_();
    }

    public static void whip(VertexConsumer out, Matrix4f pose, Vec3 start, Vec3 finalEndpoint,
            float age, int seed, float extension, boolean decoy) {
        // Below 1% extension nothing is drawn.
        if (extension < 0.01F) return;
        SpellMesh orange = authored("strange_whip_segment", ORANGE), gold = authored("strange_whip_gold", GOLD), halo = authored("strange_whip_halo", HALO);
        // Ease-out extension of the live endpoint toward the final one.
        Vec3 end = start.m_165921_(finalEndpoint, 1.0F - (1.0F - extension) * (1.0F - extension));
        Vec3 delta = end.m_82546_(start);
        // A near-zero lash would leave no direction to normalize, so drawing stops here.
        if (delta.m_82556_() < 1.0e-3) return;
        Vec3 axis = delta.m_82541_(), radial = axis.m_82537_(new Vec3(0, 1, 0));
        // When the lash points straight up or down, the cross product with up vanishes, so the X
        // axis is used instead.
        if (radial.m_82556_() < 1.0e-3) radial = axis.m_82537_(new Vec3(1, 0, 0));
        radial = radial.m_82541_();
        // radial and radial2 form a frame perpendicular to the lash, which the strands orbit
        // around.
        Vec3 radial2 = radial.m_82537_(axis).m_82541_();
        // The link count scales with length and is clamped to 10..34, or 10..22 for decoys. Length
        // 10 gives 16 links, length 4 gives 10 and length 30 hits the cap.
        int links = Math.max(10, Math.min(decoy ? 22 : 34, (int) (delta.m_82553_() * 1.65)));
        // Three braided strands, two for clones.
        int strands = decoy ? 2 : 3;
        for (int strand = 0; strand < strands; strand++) {
            Vec3 previous = null;
            for (int link = 0; link <= links; link++) {
                double u = (double) link / links;
                double envelope = SpellTrig.sin(Math.PI * u);
                // The braid makes 7 full twists along the lash. Strands are spread evenly by 2π /
                // strands.
                double phase = u * Math.PI * 14.0 + age * 0.12 + seed * 0.7 + strand * Math.PI * 2.0 / strands;
                // Thickness falls from 1.0 at the grip to 0.42 at the tip.
                double taper = 0.42 + 0.58 * (1.0 - u);
                // envelope is 0 at both ends, so the strands converge to a point at each end of
                // the lash.
                double radius = (0.015 + 0.044 * envelope) * taper;
                // Visual sag that vanishes at both ends of the lash.
                double sag = -0.19 * envelope + 0.060 * envelope * SpellTrig.sin(u * 8.0 - age * 0.09);
                Vec3 point = start.m_82549_(delta.m_82490_(u)).m_82520_(0.0, sag, 0.0)
                        .m_82549_(radial.m_82490_(SpellTrig.cos(phase) * radius))
                        .m_82549_(radial2.m_82490_(SpellTrig.sin(phase) * radius));
                if (previous != null) {
                    // A null segment means two consecutive points coincide, and that link is
                    // skipped.
                    Matrix4f segment = segment(pose, previous, point);
                    if (segment != null) {
                        float thickness = (float) (0.64 * taper);
                        // Strand 1 uses the gold mesh and the others use the orange mesh.
                        segment.scale(thickness, thickness, 1.0F);
                        (strand == 1 ? gold : orange).draw(out, segment, extension, 0);
                        if (strand == 0) {
                            // Recomputes the un-twisted centre point for link-1 with the same sag
                            // formula as above, so consecutive halo pieces meet.
                            double previousSag = SpellTrig.sin(Math.PI * (link - 1.0) / links) * (-0.19 + 0.060 * SpellTrig.sin(((link - 1.0) / links) * 8.0 - age * 0.09));
                            Vec3 previousPoint = start.m_82549_(delta.m_82490_((link - 1.0) / links)).m_82520_(0.0, previousSag, 0.0);
                            Vec3 currentPoint = start.m_82549_(delta.m_82490_(u)).m_82520_(0.0, sag, 0.0);
                            // This reuses segment's matrix after the strand mesh has already been
                            // drawn with it. The halo follows the untwisted centre line and is
                            // drawn only for strand 0, so each link gets one halo piece.
                            Matrix4f aura = segmentInto(segment, pose, previousPoint, currentPoint);
                            if (aura != null) halo.draw(out, aura.scale((float) taper, (float) taper, 1.0F), extension * 0.65F, 0);
                        }
                    }
                }
                previous = point;
            }
        }
        // Prongs at the gripped origin.
        EnergyVfx.palmProngs(out, pose, start, axis, decoy ? 0.085F : 0.12F,
                EnergyVfx.SOLAR, EnergyVfx.IVORY, extension);
        // Sparks drifting along the lash.
        for (int spark = 0; spark < (decoy ? 2 : 6); spark++) {
            // Subtracting floor keeps u in [0,1), so each spark loops from grip to tip. The 0.618
            // offset spaces the sparks apart.
            double u = age * 0.027 + spark * 0.618 + seed * 0.013;
            u -= Math.floor(u);
            // strike cycles 0..1 independently of u. It drives the streak length, the outward
            // drift and a fade to zero alpha.
            double strike = age * 0.07 + spark * 0.37;
            strike -= Math.floor(strike);
            double envelope = SpellTrig.sin(Math.PI * u);
            // Even and odd sparks ride on opposite sides of the lash.
            Vec3 point = start.m_82549_(delta.m_82490_(u)).m_82520_(0.0, envelope * (-0.19 + 0.060 * SpellTrig.sin(u * 8.0 - age * 0.09)), 0.0)
                    .m_82549_(radial.m_82490_((spark % 2 == 0 ? 1 : -1) * (0.045 + strike * 0.10)));
            // Short streak trailing behind each spark, fading as it ages.
            Vec3 before = point.m_82546_(axis.m_82490_(0.070 + strike * 0.150)).m_82549_(radial2.m_82490_(strike * 0.035));
            EnergyVfx.ray(out, pose, before, point, 0.004F, EnergyVfx.SOLAR, EnergyVfx.IVORY, (float) ((1.0 - strike) * extension));
        }
    }

    public static void snare(VertexConsumer out, Matrix4f pose, Vec3 feet, double radius,
            double height, float age, float rise) {
        // Below 1% rise nothing is drawn.
        if (rise < 0.01F) return;
        SpellMesh orange = authored("strange_whip_segment", ORANGE), gold = authored("strange_whip_gold", GOLD);
        // Three counter-rotating helices around the body.
        for (int strand = 0; strand < 3; strand++) {
            Vec3 previous = null;
            for (int link = 0; link <= 18; link++) {
                // The three strands start a third of a turn apart, and odd strands wind the other
                // way. Each strand makes 1.5 turns over 18 links.
                double normalized = link / 18.0, angle = strand * 2.094395
                        + (strand % 2 == 0 ? 1 : -1) * normalized * Math.PI * 3.0 + age * 0.025;
                // Height runs from -height to +height around feet. normalized 0.5 lands exactly at
                // feet level.
                Vec3 point = feet.m_82520_(SpellTrig.cos(angle) * radius, (normalized - 0.5) * height * 2.0,
                        SpellTrig.sin(angle) * radius);
                if (previous != null) {
                    Matrix4f segment = segment(pose, previous, point);
                    if (segment != null) (strand == 1 ? gold : orange).draw(out, segment.scale(0.72F, 0.72F, 1.0F), rise, 0);
                }
                previous = point;
            }
        }
    }
}
