// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.shaders;

/** A uniform that takes values and keeps none (what safeGetUniform gives for an unknown name). */
public class AbstractUniform {
    /** set. */
    public void m_5985_(float value) {
    }

    /** set. */
    public void m_7971_(float x, float y) {
    }
}
