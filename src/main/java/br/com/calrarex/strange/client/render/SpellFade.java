/*
 * Wraps a vertex consumer and forwards every call, scaling only the alpha of both per-vertex and
 * default colours by fade.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Forwards every vertex and scales its alpha by fade, clamped to 0..1, so a whole effect fades as
 * one. Every forwarder returns the wrapper, so chained colour calls are still faded.
 */
record SpellFade(VertexConsumer out, float fade) implements VertexConsumer {
    private int alpha(int a) {
        // fade is clamped on every call, e.g. alpha 200 at fade 0.5 gives 100, and a fade of 1.7
        // leaves alpha unchanged.
        return Math.round(a * Math.max(0.0F, Math.min(1.0F, fade)));
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { out.m_5483_(x, y, z); return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { out.m_6122_(r, g, b, alpha(a)); return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { out.m_7421_(u, v); return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { out.m_7122_(u, v); return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { out.m_7120_(u, v); return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { out.m_5601_(x, y, z); return this; }
    /**
     * endVertex is passed straight through; positions, UVs and normals are never altered.
     */
    @Override public void m_5752_() { out.m_5752_(); }
    /**
     * The default colour is faded too, so vertices that rely on it dim like the rest.
     */
    @Override public void m_7404_(int r, int g, int b, int a) { out.m_7404_(r, g, b, alpha(a)); }
    @Override public void m_141991_() { out.m_141991_(); }
}
