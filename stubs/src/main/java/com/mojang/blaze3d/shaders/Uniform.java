// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.shaders;

import java.nio.FloatBuffer;

/** A declared uniform: its name and its current values. */
public class Uniform extends AbstractUniform {
    private final float[] values;

    /**
     * The name is dropped in this stub; Minecraft's Uniform keeps it.
     */
    public Uniform(String name, float[] values) {
        this.values = values;
    }

    @Override
    public void m_5985_(float value) {
        values[0] = value;
    }

    @Override
    public void m_7971_(float x, float y) {
        values[0] = x;
        values[1] = y;
    }

    /** getFloatBuffer. */
    public FloatBuffer m_85633_() {
        return FloatBuffer.wrap(values).asReadOnlyBuffer();
    }
}
