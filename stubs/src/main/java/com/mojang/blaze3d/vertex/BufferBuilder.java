// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.vertex;

/** Accepts vertices and counts them; nothing is uploaded. */
public class BufferBuilder implements VertexConsumer {
    private int total;
    private int batch;
    private boolean building;
    private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    private VertexFormat format = DefaultVertexFormat.f_85815_;

    public BufferBuilder(int capacity) {
    }

    /** begin. */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        batch = 0;
        this.mode = mode;
        this.format = format;
    }

    /** building. */
    public boolean m_85732_() {
        return building;
    }

    /** end. */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(batch, mode, format);
    }

    /** endOrDiscardIfEmpty. */
    public RenderedBuffer m_231168_() {
        RenderedBuffer buffer = m_231175_();
        return buffer.vertexCount() == 0 ? null : buffer;
    }

    /** Every vertex this builder has accepted (the stand-in's count). */
    public int vertexCount() {
        return total;
    }

    /**
     * Element values are dropped in this stub, so a finished buffer carries only its count, mode
     * and format.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }

    @Override public void m_5752_() {
        total++;
        batch++;
    }

    /**
     * The default color is ignored here; in Minecraft, once set, it is written into each vertex.
     */
    @Override public void m_7404_(int r, int g, int b, int a) {}
    @Override public void m_141991_() {}

    /** One finished batch: how many vertices, in which mode and format. */
    public record RenderedBuffer(int vertexCount, VertexFormat.Mode mode, VertexFormat format) {}
}
