/*
 * Draws sparks flying off a ring's rim as pairs of crossed quads in the rim's unit-circle space.
 * Each spark's angle, life, phase, speed and colour come from hash over its index and the seed.
 * Each respawn mixes a birth counter into that hash, so every life takes a new path. draw runs one
 * spark's lifecycle at a time from the shared time value and hands two points along its ballistic
 * path to streak, which writes eight vertices.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

/**
 * Sparks shed off a sling ring's rim, in the rim's unit-circle space: short streaks thrown outward
 * and sideways that fall under a little gravity. Unlike SlingRingModel's fixed layout, every trait
 * is hashed with the seed (the portal's entity id), so two portals never spark alike.
 */
final class PortalSparkVfx {
    /**
     * 144 sparks are spaced 2.5° apart around the rim before jitter.
     */
    private static final int SPARKS = 144;

    private PortalSparkVfx() {}

    /** Deterministic hash of n and the seed, mapped to 0..1. */
    private static float hash(int n, int seed) {
        int x = (n + seed * 0x2C1B3C6D) * 0x45D9F3B;
        x = (x ^ (x >>> 16)) * 0x45D9F3B;
        // Masking keeps the value non-negative, so the division gives 0..1 with both ends
        // included.
        return (x & 0x7FFFFFFF) / (float) 0x7FFFFFFF;
    }

    /**
     * @param time      render time in ticks
     * @param formation 0..1, how much of the loop has formed; sparks leave only that part
     * @param simple    draw every third spark
     */
    static void draw(VertexConsumer out, Matrix4f pose, float time, float formation, boolean simple, int seed) {
        formation = Math.max(0.0F, Math.min(1.0F, formation));
        if (formation < 0.001F) return;
        // Simple mode steps by three, drawing 48 of the 144 sparks.
        for (int i = 0; i < SPARKS; i += simple ? 3 : 1) {
            // Each spark is jittered by up to ±0.0275 rad around its slot.
            double angle = i * Math.PI * 2.0 / SPARKS + (hash(i + 3, seed) - 0.5) * 0.055;
            // Only sparks on the formed arc are drawn, e.g. formation 0.5 keeps angles up to π.
            if (angle > formation * Math.PI * 2.0) continue;
            // Each spark respawns every life ticks, staggered by its phase; frac runs 0..1 per life.
            float life = 9.0F + hash(i + 91, seed) * 12.0F, phase = hash(i + 131, seed);
            float cycle = time / life + phase;
            // born counts completed lives; it feeds h, so each respawn takes fresh hashed traits.
            int born = (int) Math.floor(cycle);
            // Example: time 25, life 10, phase 0.3 gives cycle 2.8, born 2, frac 0.8, and an age
            // of 8 ticks, which is 0.4 seconds.
            float frac = cycle - born, age = frac * life / 20.0F;
            int h = i * 197 + born * 977;
            // Born where the rim's colour wave was at birth time, starting from the rim's -pi/2.
            double a = angle - Math.PI / 2.0 + (time - age * 20.0F) * 0.035 + (hash(h + 17, seed) - 0.5) * 0.32;
            float dx = (float) SpellTrig.cos(a), dy = (float) SpellTrig.sin(a);
            // Outward speed is a per-spark base scaled by a per-life factor; sideways adds a
            // tangential push, mostly in one rotational sense.
            float outward = (0.4F + hash(i + 41, seed) * 0.85F) * (0.6F + hash(h + 59, seed) * 0.8F);
            float sideways = 0.45F + (hash(i + 701, seed) - 0.5F) * 0.85F + hash(h + 23, seed) * 0.4F;
            // Radial and tangential speeds are combined into x and y velocity, using the
            // perpendicular (−dy, dx).
            float vx = dx * outward - dy * sideways, vy = dy * outward + dx * sideways;
            // The tail is where the spark was len seconds ago, never before its spawn.
            float tail = Math.max(0.0F, age - (i % 7 == 0 ? 0.27F : 0.11F + phase * 0.12F));
            // Both ends follow p = start + v·t − 0.32·t² in y, which is the gravity drop.
            float x0 = dx + vx * tail, y0 = dy + vy * tail - 0.32F * tail * tail;
            float x1 = dx + vx * age, y1 = dy + vy * age - 0.32F * age * age;
            // Sparks born on the upper half (dy > 0) get more green and blue.
            float hot = Math.max(0.0F, dy), glow = hash(h + 103, seed);
            // z is offset by up to ±0.0175 so crossing streaks do not fight for depth; every 11th
            // spark is wider, and alpha falls as 1 − frac².
            streak(out, pose, x0, y0, x1, y1, (phase - 0.5F) * 0.035F, i % 11 == 0 ? 0.0022F : 0.0013F,
                    0.64F + hot * 0.16F + glow * 0.2F, 0.13F + hot * 0.35F + glow * 0.48F,
                    (1.0F - frac * frac) * (i % 5 == 0 ? 1.0F : 0.88F));
        }
    }

    /** Two crossed quads from tail to head, narrowing and brightening toward the head. */
    private static void streak(VertexConsumer out, Matrix4f pose, float x0, float y0, float x1, float y1, float z,
                               float halfWidth, float g, float b, float alpha) {
        float dx = x1 - x0, dy = y1 - y0;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // At spawn both ends coincide and there is no direction to widen across.
        if (length < 0.00001F) return;
        // The perpendicular half-width vector; the head uses a quarter of it, so the streak
        // narrows toward the head.
        float px = -dy / length * halfWidth, py = dx / length * halfWidth;
        // First quad lies in the rim plane.
        vertex(out, pose, x0 - px, y0 - py, z, g, b, alpha * 0.6F);
        vertex(out, pose, x0 + px, y0 + py, z, g, b, alpha * 0.6F);
        vertex(out, pose, x1 + px * 0.25F, y1 + py * 0.25F, z, g, b, alpha);
        vertex(out, pose, x1 - px * 0.25F, y1 - py * 0.25F, z, g, b, alpha);
        // Second quad stands along z, so the streak still shows when the rim is seen edge-on.
        vertex(out, pose, x0, y0, z - halfWidth, g, b, alpha * 0.6F);
        vertex(out, pose, x0, y0, z + halfWidth, g, b, alpha * 0.6F);
        vertex(out, pose, x1, y1, z + halfWidth * 0.25F, g, b, alpha);
        vertex(out, pose, x1, y1, z - halfWidth * 0.25F, g, b, alpha);
    }

    private static void vertex(VertexConsumer out, Matrix4f pose, float x, float y, float z, float g, float b, float a) {
        // Red is fixed at full, so only green and blue vary the hue.
        out.m_252986_(pose, x, y, z).m_85950_(1.0F, g, b, a).m_5752_();
    }
}
