/*
 * Declares six quad render types for energy effects, plus a buffer wrapper that recolors effects
 * for dark-style entities. The entity overload of wrap asks MagicStyle whether the entity is dark.
 * When it is not, the original source is returned unchanged. Otherwise every requested buffer
 * except SHADOW is wrapped in CrimsonVertex, which forwards all calls to the real consumer and
 * rewrites only colors.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.service.MagicStyle;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

public final class DarkMagicBuffers extends RenderType {
    /**
     * All six types share one vertex format and QUADS mode, so writers must emit vertices in
     * groups of four. The capacities range from 65536 here down to 256 for SHADOW.
     */
    public static final RenderType CONSTRUCT = m_173215_("calrarex_construct_double_sided", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 65536, false, true, CompositeState.m_110628_().m_173292_(f_173091_)
            .m_110685_(f_110136_).m_110661_(f_110110_).m_110687_(f_110114_).m_110675_(f_110127_).m_110691_(false));
    public static final RenderType PORTAL_SPARK = m_173215_("calrarex_portal_spark", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 8192, false, false, CompositeState.m_110628_().m_173292_(f_173104_)
            .m_110685_(f_110136_).m_110661_(f_110110_).m_110687_(f_110115_).m_110691_(false));
    public static final RenderType MIRROR_GLASS = m_173215_("strangearts_mirror_glass", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 8192, false, true, CompositeState.m_110628_().m_173292_(f_173104_)
            .m_110685_(f_110139_).m_110661_(f_110110_).m_110687_(f_110115_).m_110691_(false));
    public static final RenderType RESTRAINT = m_173215_("strangearts_restraint", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 4096, false, false, CompositeState.m_110628_().m_173292_(f_173104_)
            .m_110685_(f_110136_).m_110661_(f_110158_).m_110687_(f_110115_).m_110691_(false));
    public static final RenderType SCULPTED = m_173215_("calrarex_sculpted_energy", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 8192, false, true, CompositeState.m_110628_().m_173292_(f_173104_)
            .m_110685_(f_110139_).m_110661_(f_110110_).m_110687_(f_110114_).m_110691_(false));
    public static final RenderType SHADOW = m_173215_("calrarex_dark_mist", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_().m_173292_(f_173104_)
            .m_110685_(f_110139_).m_110661_(f_110110_).m_110687_(f_110115_).m_110691_(false));

    private DarkMagicBuffers(String name, VertexFormat format, VertexFormat.Mode mode, int capacity,
            boolean shader, boolean sorted, Runnable setup, Runnable clear) {
        super(name, format, mode, capacity, shader, sorted, setup, clear);
    }

    public static MultiBufferSource wrap(MultiBufferSource buffers, Entity entity) {
        return wrap(buffers, MagicStyle.isDark(entity));
    }

    // When dark, every buffer except SHADOW has its colors remapped to crimson.
    public static MultiBufferSource wrap(MultiBufferSource buffers, boolean crimson) {
        if (!crimson) return buffers;
        // The lambda acts as the buffer source and builds a new wrapper on each lookup. SHADOW
        // passes through untouched so it keeps its own colors.
        return type -> type == SHADOW ? buffers.m_6299_(type) : new CrimsonVertex(buffers.m_6299_(type));
    }

    // Maps colors to crimson using green as brightness; only the brightest tones keep a pale highlight.
    private record CrimsonVertex(VertexConsumer out) implements VertexConsumer {
        /**
         * Non-color calls forward unchanged and return this wrapper, so chained calls stay
         * wrapped.
         */
        @Override public VertexConsumer m_5483_(double x, double y, double z) { out.m_5483_(x, y, z); return this; }

        /**
         * Green alone sets brightness and the blue input is ignored. r=255, g=255 gives glow 1 and
         * hot 1, producing (199, 64, 38). With green at 184 or below, hot is 0, so green becomes
         * 2, blue 5, and red r*(0.06+0.72*glow). For example, r=255, g=128 gives red 107.
         */
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
            float glow = g / 255.0F;
            float hot = Math.max(0.0F, (glow - 0.72F) / 0.28F);
            int red = Math.min(255, Math.round(r * (0.06F + 0.72F * glow)));
            out.m_6122_(red, Math.round(2.0F + hot * hot * 62.0F), Math.round(5.0F + hot * 33.0F), a);
            return this;
        }

        @Override public VertexConsumer m_7421_(float u, float v) { out.m_7421_(u, v); return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { out.m_7122_(u, v); return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { out.m_7120_(u, v); return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { out.m_5601_(x, y, z); return this; }
        @Override public void m_5752_() { out.m_5752_(); }

        /**
         * Applies the same mapping as m_6122_, so both color entry points yield identical crimson.
         */
        @Override public void m_7404_(int r, int g, int b, int a) {
            float glow = g / 255.0F;
            float hot = Math.max(0.0F, (glow - 0.72F) / 0.28F);
            out.m_7404_(Math.min(255, Math.round(r * (0.06F + 0.72F * glow))),
                    Math.round(2.0F + hot * hot * 62.0F), Math.round(5.0F + hot * 33.0F), a);
        }

        @Override public void m_141991_() { out.m_141991_(); }
    }
}
