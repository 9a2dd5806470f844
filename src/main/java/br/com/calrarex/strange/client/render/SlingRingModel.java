package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

/**
 * Procedural model of a sling ring: a rim of three bands with a flickering
 * colour ramp, plus a layer of sparks shed off the rim. Nothing is baked;
 * all geometry is built from the ring angle and the render time.
 */
public final class SlingRingModel {

    private static final int SEGMENTS = 192;
    private static final int SPARKS = 144;

    // Per-spark traits, fixed at class load: angle jittered off the grid,
    // plus phase/life/speed/tangential drift.
    private static final float[] ANGLE = new float[SPARKS];
    private static final float[] PHASE = new float[SPARKS];
    private static final float[] LIFE = new float[SPARKS];
    private static final float[] SPEED = new float[SPARKS];
    private static final float[] TANGENT = new float[SPARKS];

    static {
        for (int i = 0; i < SPARKS; i++) {
            // Even spacing of 2π/144 (about 0.0436 rad) plus a fixed jitter of at most ±0.0275
            // rad, so the spark layout is the same on every run.
            ANGLE[i] = (float) (i * Math.PI * 2 / SPARKS + (hash(i + 3) - 0.5) * 0.055);
            PHASE[i] = hash(i + 131);
            // Lifetime per spark is 9 to 21 ticks, SPEED spans 0.4 to 1.25 and TANGENT spans
            // -0.425 to 0.425.
            LIFE[i] = 9f + hash(i + 91) * 12f;
            SPEED[i] = 0.4f + hash(i + 41) * 0.85f;
            TANGENT[i] = (hash(i + 701) - 0.5f) * 0.85f;
        }
    }

    private SlingRingModel() {
    }

    /**
     * Deterministic integer hash mapped to 0 .. 1 inclusive. The same n always gives the same
     * value, which keeps sparks stable from frame to frame.
     */
    private static float hash(int n) {
        int x = n * 0x45D9F3B;
        x = (x ^ (x >>> 16)) * 0x45D9F3B;
        return (x & 0x7FFFFFFF) / (float) 0x7FFFFFFF;
    }

    /**
     * Draws the rim and the sparks.
     *
     * @param time    render time in ticks (partialTicks included)
     * @param formation 0 .. 1, clamped; how much of the loop is drawn
     * @param reduced draw fewer segments and sparks
     */
    public static void draw(VertexConsumer out, Matrix4f pose, float time, float formation, boolean reduced) {
        formation = Math.max(0f, Math.min(1f, formation));
        // A formation this small would show nothing, so no vertices are emitted.
        if (formation < 0.001f) {
            return;
        }

        drawRim(out, pose, time, formation, reduced);
        drawStreaks(out, pose, time, formation, reduced);
    }

    /**
     * The rim only: three bands, from a dim wide halo to a bright thin core.
     */
    public static void drawRim(VertexConsumer out, Matrix4f pose, float time, float formation, boolean reduced) {
        formation = Math.max(0f, Math.min(1f, formation));
        if (formation < 0.001f) {
            return;
        }
        int seg = reduced ? 48 : 128;

        // Outer halo first, then body, then the thin bright core.
        for (int band = 0; band < 3; band++) {
            float halfWidth = band == 0 ? 0.015f : band == 1 ? 0.0055f : 0.0022f;
            float bodyAlpha = band == 0 ? 0.13f : band == 1 ? 0.71f : 0.92f;

            for (int s = 0; s < seg; s++) {
                double a0 = -Math.PI / 2 + s * Math.PI * 2 / seg;
                // Angles start at -π/2, so the loop grows from the negative-y point. The last
                // segment is cut short at seg * formation. With 128 segments and formation 0.504 the
                // limit is 64.512, so segment 64 covers about half a step.
                double a1 = -Math.PI / 2 + Math.min(s + 1, seg * formation) * Math.PI * 2 / seg;
                if (s >= seg * formation) {
                    break;
                }

                // Slow colour wave travelling around the rim.
                float mid = (float) (0.5 + 0.5 * SpellTrig.sin((a0 + a1) * 0.5 - time * 0.035));
                // Faster flicker riding on the same phase.
                float flick = (float) (0.5 + 0.5 * SpellTrig.sin((((a0 + a1) * 0.5) - time * 0.035) * 19));

                // Brightness swell between 0.88 and 1.0.
                float swell = 0.88f + 0.12f * (float) SpellTrig.sin(((((a0 + a1) * 0.5) - time * 0.035) * 13f));
                float g, b;
                if (band == 0) {
                    g = 0.52f;
                    b = 0.06f;
                } else if (band == 1) {
                    g = 0.66f + mid * 0.20f + flick * 0.14f;
                    b = 0.15f + mid * 0.34f + flick * 0.30f;
                } else {
                    g = 0.88f + mid * 0.12f;
                    b = 0.6f + mid * 0.4f;
                }
                // Red is fixed at 1 in ringQuad. Alpha scales with formation, so the rim fades in as
                // it forms, and the core peaks at 0.92.
                ringQuad(out, pose, a0, a1, halfWidth, g, b, bodyAlpha * swell * formation);
            }
        }
    }

    // ------------------------------------------------------------------
    // Sparks: short streaks thrown off the rim, drifting outward and
    // sideways and falling under a small gravity.
    // ------------------------------------------------------------------

    private static void drawStreaks(VertexConsumer out, Matrix4f pose, float time, float formation, boolean reduced) {
        // Reduced mode keeps every third spark.
        int step = reduced ? 3 : 1;
        for (int i = 0; i < SPARKS; i += step) {
            // Each spark repeats every LIFE ticks, staggered by PHASE. born counts respawns and
            // frac runs 0 .. 1 through one life. With LIFE 15 and frac 0.5, age is 0.375 s.
            float cycle = time / LIFE[i] + PHASE[i];
            int born = (int) Math.floor(cycle);
            float frac = cycle - born;
            float age = frac * LIFE[i] / 20f; // seconds since spawn
            // This seed changes on every respawn, so each life gets fresh jitter. Int overflow on
            // long run times only wraps, and the result still hashes.
            int h = i * 197 + born * 977;

            // The spawn angle follows the rim's 0.035 rad per tick wave at birth time, then stays
            // fixed for the spark's life.
            double a = ANGLE[i] - Math.PI / 2 + (time - age * 20f) * 0.035;
            // Sparks appear only over the part of the loop already formed, measured from the
            // rim's starting point at -π/2.
            if (((a + Math.PI / 2) % (Math.PI * 2) + Math.PI * 2) % (Math.PI * 2) > formation * Math.PI * 2) {
                continue;
            }
            a += (hash(h + 17) - 0.5) * 0.32;
            // Trail length in seconds. The tail is where the spark was len seconds ago, clamped to
            // the spawn point.
            float len = i % 7 == 0 ? 0.27f : 0.11f + PHASE[i] * 0.12f;
            float tailAge = Math.max(0f, age - len);

            // Outward push + tangential drift + fall.
            float dx = (float) SpellTrig.cos(a);
            float dy = (float) SpellTrig.sin(a);
            float outward = SPEED[i] * (0.6f + hash(h + 59) * 0.8f);
            float drift = 0.45f + TANGENT[i] + hash(h + 23) * 0.4f;
            float vx = dx * outward - dy * drift;
            float vy = dy * outward + dx * drift;

            float x0 = dx + vx * tailAge, y0 = dy + vy * tailAge - 0.32f * tailAge * tailAge;
            // Each spark starts on the unit circle, moves at constant velocity, and drops by
            // 0.32·t² in y.
            float x1 = dx + vx * age, y1 = dy + vy * age - 0.32f * age * age;
            // Small rotation of the streak while it is young.
            float twist = Math.min(age, 0.14f) * 0.7f;
            float c = (float) SpellTrig.cos(twist), s = (float) SpellTrig.sin(twist);
            float rx0 = x0 * c - y0 * s, rx1 = x1 * c - y1 * s;
            float ry0 = x0 * s + y0 * c, ry1 = x1 * s + y1 * c;
            x0 = rx0;
            x1 = rx1;
            y0 = ry0;
            y1 = ry1;

            float w = i % 11 == 0 ? 0.0022f : 0.0013f;
            // Fades as 1 - frac² to zero at the end of each life. Every fifth spark is a little
            // brighter.
            float alpha = (1f - frac * frac) * (i % 5 == 0 ? 1f : 0.88f);
            // Sparks born on the positive-y half get more green and blue. Both channels use the
            // same hash, so they shift together.
            float hot = Math.max(0f, dy);

            float g = 0.64f + hot * 0.16f + hash(h + 103) * 0.2f;
            float b = 0.13f + hot * 0.35f + hash(h + 103) * 0.48f;

            // A depth offset per spark, within ±0.0175, spreads the streaks off a single plane.
            streak(out, pose, x0, y0, x1, y1, (PHASE[i] - 0.5f) * 0.035f, w, g, b, alpha);
        }
    }

    /**
     * Dark ink ring just around the unit circle, drawn up to the given
     * fraction of the loop.
     */
    public static void drawInk(VertexConsumer out, Matrix4f pose, float ink, boolean reduced) {
        int n = reduced ? 64 : SEGMENTS;
        // ink is not clamped, and only whole segments are drawn. With 192 segments, ink 0.501
        // gives 97 quads. Values of 0 or less draw nothing, and values above 1 overlap. This ring
        // starts at angle 0, not at the rim's -π/2.
        for (int i = 0; i < n * ink; i++) {
            double a = (i * Math.PI) * 2 / n;
            double b = ((i + 1) * Math.PI) * 2 / n;
            point(out, pose, a, 0.988f, 0, 0.007f, 0.001f, 0.004f, 0.72f);
            point(out, pose, a, 1.012f, 0, 0.007f, 0.001f, 0.004f, 0.72f);
            point(out, pose, b, 1.012f, 0, 0.007f, 0.001f, 0.004f, 0.72f);
            point(out, pose, b, 0.988f, 0, 0.007f, 0.001f, 0.004f, 0.72f);
        }
    }

    // ------------------------------------------------------------------
    // Vertex builders.
    // ------------------------------------------------------------------

    private static void ringQuad(VertexConsumer out, Matrix4f pose,
                                 double a0, double a1, float halfWidth,
                                 float g, float b, float alpha) {
        // z 0.001 keeps the rim just off the ink ring at z 0.
        point(out, pose, a0, 1f - halfWidth, 0.001f, 1f, g, b, alpha);
        point(out, pose, a0, 1f + halfWidth, 0.001f, 1f, g, b, alpha);
        point(out, pose, a1, 1f + halfWidth, 0.001f, 1f, g, b, alpha);
        point(out, pose, a1, 1f - halfWidth, 0.001f, 1f, g, b, alpha);
    }

    private static void point(VertexConsumer out, Matrix4f pose,
                              double a, float radius, float z,
                              float r, float g, float b, float alpha) {
        float x = (float) SpellTrig.cos(a) * radius;
        float y = (float) SpellTrig.sin(a) * radius;
        v(out, pose, x, y, z, r, g, b, alpha);
    }

    private static void streak(VertexConsumer out, Matrix4f pose,
                               float x0, float y0, float x1, float y1, float z,
                               float halfWidth, float g, float b, float alpha) {
        // Two crossed quads, one in the ring plane and one spread along z,
        // narrowing toward the head.
        float dx = x1 - x0, dy = y1 - y0;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // At spawn age is 0, both ends coincide, and the perpendicular below would divide by zero.
        if (len < 0.00001f) {
            return;
        }
        // Unit perpendicular scaled to halfWidth. The head uses a quarter of it at full alpha, and
        // the tail uses all of it at 0.6 alpha.
        float px = -dy / len * halfWidth, py = dx / len * halfWidth;

        v(out, pose, x0 - px, y0 - py, z, 1f, g, b, alpha * 0.6f);
        v(out, pose, x0 + px, y0 + py, z, 1f, g, b, alpha * 0.6f);
        v(out, pose, x1 + px * 0.25f, y1 + py * 0.25f, z, 1f, g, b, alpha * 1f);
        v(out, pose, x1 - px * 0.25f, y1 - py * 0.25f, z, 1f, g, b, alpha * 1f);

        v(out, pose, x0, y0, z - halfWidth, 1f, g, b, alpha * 0.6f);
        v(out, pose, x0, y0, z + halfWidth, 1f, g, b, alpha * 0.6f);
        v(out, pose, x1, y1, z + halfWidth * 0.25f, 1f, g, b, alpha * 1f);
        v(out, pose, x1, y1, z - halfWidth * 0.25f, 1f, g, b, alpha * 1f);
    }

    private static void v(VertexConsumer out, Matrix4f pose,
                          float x, float y, float z,
                          float r, float g, float b, float a) {
        out.m_252986_(pose, x, y, z).m_85950_(r, g, b, a).m_5752_();
    }
}
