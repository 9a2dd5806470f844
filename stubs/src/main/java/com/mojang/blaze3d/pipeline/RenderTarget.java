// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.pipeline;

/** A framebuffer by its sizes and ids; no GL object is made. */
public abstract class RenderTarget {
    private static int nextId = 1;
    /** width. */
    public int f_83915_;
    /** height. */
    public int f_83916_;
    /** viewWidth. */
    public int f_83917_;
    /** viewHeight. */
    public int f_83918_;
    /** frameBufferId. */
    public int f_83920_;
    private final int colorTexture = nextId++;

    protected RenderTarget(int width, int height) {
        m_83941_(width, height, false);
        f_83920_ = nextId++;
    }

    /** resize. */
    public void m_83941_(int width, int height, boolean onOsx) {
        f_83915_ = f_83917_ = width;
        f_83916_ = f_83918_ = height;
    }

    /** bindWrite. */
    public void m_83947_(boolean setViewport) {
    }

    /** destroyBuffers. */
    public void m_83930_() {
        // Only the framebuffer id is reset in this stub; Minecraft also deletes the GL objects and
        // sets the color texture id to -1.
        f_83920_ = -1;
    }

    /** getColorTextureId. */
    public int m_83975_() {
        return colorTexture;
    }
}
