/*
 * Records vertices written through the VertexConsumer calls into growable position and colour
 * arrays. Once frozen into a trimmed read-only copy, the mesh can be replayed any number of times
 * through draw under any matrix, with alpha scaled. Recording requires a position call, an
 * optional colour and then endVertex; a vertex without its own colour takes the current default.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;

import org.joml.Matrix4f;

/**
 * An unlit mesh of coloured quads. It is recorded once through its VertexConsumer side (position
 * and colour; texture, overlay, light and normal are dropped), frozen, and then replayed under any
 * matrix, e.g. one whip link.
 */
public final class SpellMesh implements VertexConsumer {
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * Three floats per vertex, kept in step with colors; count is the number of vertices in both.
     */
    private float[] positions;
    private int[] colors;
    private int count;
    private final boolean frozen;
    private float x, y, z;
    /**
     * color holds the colour of the pending vertex and falls back to defaultColor after each
     * endVertex.
     */
    private int color = WHITE, defaultColor = WHITE;

    public SpellMesh() {
        // The initial capacity is 32 vertices.
        this(new float[96], new int[32], 0, false);
    }

    private SpellMesh(float[] positions, int[] colors, int count, boolean frozen) {
        this.positions = positions;
        this.colors = colors;
        this.count = count;
        this.frozen = frozen;
    }

    /** A compact copy that can no longer be written to. */
    public SpellMesh freezeUnlit() {
        // Both arrays are trimmed to count, so the frozen copy holds no spare capacity.
        return new SpellMesh(Arrays.copyOf(positions, count * 3), Arrays.copyOf(colors, count), count, true);
    }

    /**
     * Emits every stored vertex through the matrix with its alpha scaled by alpha. The mesh is
     * unlit, so light is not written.
     */
    public void draw(VertexConsumer out, Matrix4f matrix, float alpha, int light) {
        // Alpha is clamped to 0..1 here, and light is ignored.
        float scale = Math.max(0.0F, Math.min(1.0F, alpha));
        for (int i = 0; i < count; i++) {
            int c = colors[i];
            // Unpacks ARGB, e.g. 0x80FF0000 becomes red 255 at alpha 128 × scale.
            out.m_252986_(matrix, positions[i * 3], positions[i * 3 + 1], positions[i * 3 + 2]).m_6122_(c >>> 16 & 0xFF, c >>> 8 & 0xFF, c & 0xFF, Math.round((c >>> 24) * scale)).m_5752_();
        }
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
        // Packs ARGB, e.g. (255, 0, 0, 128) becomes 0x80FF0000.
        color = a << 24 | r << 16 | g << 8 | b;
        return this;
    }

    @Override public void m_5752_() {
        // Frozen meshes are only replayed; writing to one throws.
        if (frozen) throw new IllegalStateException("A frozen spell mesh is read-only");
        if (count == colors.length) {
            colors = Arrays.copyOf(colors, count * 2);
            // Both arrays double together, and count × 6 keeps positions at three times the colour
            // length.
            positions = Arrays.copyOf(positions, count * 6);
        }
        positions[count * 3] = x;
        positions[count * 3 + 1] = y;
        positions[count * 3 + 2] = z;
        colors[count++] = color;
        // The colour resets after each vertex, so a vertex written without its own colour takes
        // the default.
        color = defaultColor;
    }

    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }

    @Override public void m_7404_(int r, int g, int b, int a) {
        m_6122_(r, g, b, a);
        // Setting a default colour also sets the pending colour.
        defaultColor = color;
    }

    @Override public void m_141991_() {
        // Unsetting the default colour returns it to opaque white.
        defaultColor = WHITE;
    }
}
