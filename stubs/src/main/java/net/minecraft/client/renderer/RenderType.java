// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing: vertex format, mode, and the state shards it sets (kept by name). */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    /** create. */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The composite state is dropped here; the game keeps it and sets its shards around each
        // draw.
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {}) {};
    }

    /** One type per name and texture, as the game caches its entity types. */
    private static RenderType entity(String name, ResourceLocation texture, VertexFormat format) {
        // Every type here gets QUADS, a 256-byte buffer and the same flags, and its name carries
        // the texture: for example, lightning is named "lightning[null]". The game gives lightning
        // and solid fixed types with their own sizes and flags, solid with a far larger buffer,
        // and names types without the texture.
        return TYPES.computeIfAbsent(name + "[" + texture + "]", key -> m_173215_(key, format, VertexFormat.Mode.QUADS, 256, true, false, CompositeState.m_110628_().m_110691_(false)));
    }

    /** entityCutoutNoCull. */
    public static RenderType m_110458_(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture, DefaultVertexFormat.f_85812_);
    }

    /** armorCutoutNoCull. */
    public static RenderType m_110431_(ResourceLocation texture) {
        return entity("armor_cutout_no_cull", texture, DefaultVertexFormat.f_85812_);
    }

    /** entityTranslucent. */
    public static RenderType m_110473_(ResourceLocation texture) {
        return entity("entity_translucent", texture, DefaultVertexFormat.f_85812_);
    }

    /** entityTranslucentEmissive. */
    public static RenderType m_234338_(ResourceLocation texture) {
        return entity("entity_translucent_emissive", texture, DefaultVertexFormat.f_85812_);
    }

    /** eyes. */
    public static RenderType m_110488_(ResourceLocation texture) {
        return entity("eyes", texture, DefaultVertexFormat.f_85812_);
    }

    /** lightning. */
    public static RenderType m_110502_() {
        return entity("lightning", null, DefaultVertexFormat.f_85815_);
    }

    /** solid: the block layer of full, opaque blocks. */
    public static RenderType m_110451_() {
        return entity("solid", null, DefaultVertexFormat.f_85811_);
    }

    /** format. */
    public VertexFormat m_110508_() {
        return format;
    }

    /** mode. */
    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    /** bufferSize. */
    public int m_110507_() {
        return bufferSize;
    }

    /** The shards a composite type sets; the stand-in sets no GL state, so none are kept. */
    public static final class CompositeState {
        private CompositeState() {
        }

        /** builder. */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private CompositeStateBuilder add(RenderStateShard shard) {
                return this;
            }

            /** setShaderState. */
            public CompositeStateBuilder m_173292_(RenderStateShard shader) { return add(shader); }
            /** setTransparencyState. */
            public CompositeStateBuilder m_110685_(RenderStateShard transparency) { return add(transparency); }
            /** setCullState. */
            public CompositeStateBuilder m_110661_(RenderStateShard cull) { return add(cull); }
            /** setWriteMaskState. */
            public CompositeStateBuilder m_110687_(RenderStateShard writeMask) { return add(writeMask); }
            /** setOutputState. */
            public CompositeStateBuilder m_110675_(RenderStateShard output) { return add(output); }

            /** createCompositeState. */
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
