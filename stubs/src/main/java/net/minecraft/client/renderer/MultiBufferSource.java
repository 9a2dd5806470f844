// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    /** getBuffer. */
    VertexConsumer m_6299_(RenderType type);

    /** immediate: a source with a counting builder per render type. */
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder);
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        /**
         * The builder passed in is ignored, and every type gets its own builder; the game's
         * immediate source draws types it has no fixed buffer for through this builder.
         */
        protected BufferSource(BufferBuilder builder) {
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder builder = builders.computeIfAbsent(type, key -> new BufferBuilder(key.m_110507_()));
            if (!builder.m_85732_()) builder.m_166779_(type.m_173186_(), type.m_110508_());
            return builder;
        }

        /** Vertices accepted for one render type (the stand-in's count). */
        public int vertexCount(RenderType type) {
            BufferBuilder builder = builders.get(type);
            return builder == null ? 0 : builder.vertexCount();
        }

        /** Vertices accepted for every render type (the stand-in's count). */
        public int vertexCount() {
            return builders.values().stream().mapToInt(BufferBuilder::vertexCount).sum();
        }
    }
}
