/*
 * Writes axis-aligned boxes as plain position-and-colour quads, with no normals, texture or light.
 * One shared corner table drives a loop over the six faces.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Flat-coloured boxes for the built-in spell meshes. It reads no state of other classes, because
 * CompactMysticModels calls it from its own static initializer.
 */
final class BlockSpellModels {
    /**
     * Corners of each face, outward winding, as bit masks: bit 0 takes x1, bit 1 y1, bit 2 z1.
     * The order is down, up, north, south, west, east.
     */
    private static final int[][] FACES = {{0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}};

    private BlockSpellModels() {}

    /** Appends the box between the two corners: six quads, 24 vertices of one colour. */
    static void box(VertexConsumer out, double x0, double y0, double z0, double x1, double y1, double z1,
                    float r, float g, float b, float a) {
        // Each corner mask picks, per axis, between the low and the high coordinate. For example,
        // mask 5 (bits 0 and 2) gives (x1, y0, z1).
        for (int[] face : FACES) {
            for (int corner : face) {
                out.m_5483_((corner & 1) == 0 ? x0 : x1, (corner & 2) == 0 ? y0 : y1, (corner & 4) == 0 ? z0 : z1)
                        .m_85950_(r, g, b, a).m_5752_();
            }
        }
    }
}
