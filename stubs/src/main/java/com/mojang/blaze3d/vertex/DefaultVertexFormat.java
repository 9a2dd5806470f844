// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * NEW_ENTITY and BLOCK lack the Padding element that Minecraft's formats end with.
 */
public final class DefaultVertexFormat {
    /** POSITION_COLOR. */
    public static final VertexFormat f_85815_ = new VertexFormat(List.of("Position", "Color"));
    /** POSITION_TEX_COLOR. */
    public static final VertexFormat f_85819_ = new VertexFormat(List.of("Position", "UV0", "Color"));
    /** NEW_ENTITY. */
    public static final VertexFormat f_85812_ = new VertexFormat(List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    /** BLOCK. */
    public static final VertexFormat f_85811_ = new VertexFormat(List.of("Position", "Color", "UV0", "UV2", "Normal"));

    private DefaultVertexFormat() {
    }
}
