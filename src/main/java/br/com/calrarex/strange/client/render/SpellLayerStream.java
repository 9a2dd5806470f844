/*
 * Forwards only position and colour to the wrapped consumer, multiplying each colour channel by a
 * fixed tint and returning itself from dropped calls so chains keep working.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * A position-colour stream into one render layer: it forwards position and colour, tinted by red,
 * green, blue and alpha, and drops texture, overlay, light and normal. Any vertex writer, even one
 * made for textured and lit buffers, can draw through it into a position-colour layer.
 */
public record SpellLayerStream(VertexConsumer out, float red, float green, float blue, float alpha) implements VertexConsumer {
    @Override public VertexConsumer m_5483_(double x, double y, double z) { out.m_5483_(x, y, z); return this; }

    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
        // Each channel is multiplied and rounded, e.g. alpha 255 with a tint alpha of 0.55 gives
        // 140.
        out.m_6122_(Math.round(r * red), Math.round(g * green), Math.round(b * blue), Math.round(a * alpha));
        return this;
    }

    /**
     * Texture, overlay, light and normal calls are swallowed but still return this, so a caller's
     * chain continues through the colour call.
     */
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    /**
     * Every vertex the caller ends is still ended on the target layer.
     */
    @Override public void m_5752_() { out.m_5752_(); }

    @Override public void m_7404_(int r, int g, int b, int a) {
        // The default colour is tinted the same way as per-vertex colour.
        out.m_7404_(Math.round(r * red), Math.round(g * green), Math.round(b * blue), Math.round(a * alpha));
    }

    @Override public void m_141991_() { out.m_141991_(); }
}
