// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** The elements each vertex carries, by their shader attribute names. */
public class VertexFormat {
    private final List<String> attributes;

    public VertexFormat(List<String> attributes) {
        this.attributes = List.copyOf(attributes);
    }

    /**
     * Minecraft's Mode also has strip, fan and debug line modes, which this stub leaves out.
     */
    public enum Mode {
        LINES,
        TRIANGLES,
        QUADS
    }
}
