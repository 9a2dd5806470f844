// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.vertex;

/** Nothing reaches a GPU here: finished buffers are dropped. */
public final class BufferUploader {
    private BufferUploader() {
    }

    /** drawWithShader. */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
