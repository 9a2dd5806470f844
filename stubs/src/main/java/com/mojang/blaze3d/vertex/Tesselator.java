// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.vertex;

/** The one shared builder for immediate drawing. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(2097152);

    /** getInstance. */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** end: the batch built since begin is drawn; the stand-in draws nothing, the builder counted it. */
    public void m_85914_() {
        builder.m_231175_();
    }

    /** getBuilder. */
    public BufferBuilder m_85915_() {
        return builder;
    }
}
