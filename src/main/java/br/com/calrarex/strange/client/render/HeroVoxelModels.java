/*
 * Defines the hero effect parts as Model records, each pairing an asset name with a fallback
 * colour, alpha and list of boxes, and gathers them into CATALOG keyed by name. To draw a part,
 * the code first asks GeneratedBlockbenchModels for the named asset. If it is present, the asset's
 * plain and emissive partitions are drawn with the world time in seconds. Otherwise each fallback
 * box is emitted through box, which writes lit, textured quads with normals. Both paths return
 * early when fade is nearly zero.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The hero effect parts. Each name is the key of its authored Blockbench asset; without the asset
 * a part falls back to a few tinted voxel boxes, in block units, drawn full-bright.
 */
final class HeroVoxelModels {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_stained_glass.png");
    private static final int FULL_BRIGHT = 15728880;
    /**
     * The colour arrays are RGB values from 0 to 1. Each record holds a reference to its array, so
     * changing one would recolour every part that shares it.
     */
    private static final float[] SOLAR = {1.0F, 0.68F, 0.27F}, GOLD = {1.0F, 0.78F, 0.32F}, CHI = {1.0F, 0.64F, 0.14F};
    private static final float[] ICE = {0.46F, 0.85F, 1.0F}, JADE = {0.12F, 0.96F, 0.38F};

    /**
     * The first box is a 0.1-wide shaft from z 0 to 0.42, and the second a thinner 0.05-wide tip
     * from 0.42 to 0.6, so the shard points along +Z.
     */
    static final Model SOLAR_SHARD = new Model("solar_shard", SOLAR, 0.9F,
            -.05F, -.05F, 0F, .05F, .05F, .42F, -.025F, -.025F, .42F, .025F, .025F, .6F);
    /** Three bars along +X, +Y and +Z; the renderer mirrors it into each corner. */
    static final Model STASIS_CORNER = new Model("stasis_corner", GOLD, 0.85F,
            0F, 0F, 0F, .3F, .04F, .04F, 0F, 0F, 0F, .04F, .3F, .04F, 0F, 0F, 0F, .04F, .04F, .3F);
    static final Model SOLAR_CREST = new Model("solar_crest", SOLAR, 0.9F,
            -.08F, -.3F, -.02F, .08F, .3F, .02F, -.3F, -.08F, -.02F, .3F, .08F, .02F, -.14F, -.14F, -.03F, .14F, .14F, .03F);
    /**
     * The plate is 0.06 deep (z -0.03 to 0.03), and the central boss, at 0.12 deep, stands out
     * 0.03 past each face.
     */
    static final Model KARMIC_SHIELD = new Model("karmic_shield", GOLD, 0.55F,
            -.32F, -.42F, -.03F, .32F, .42F, .03F, -.1F, -.1F, -.06F, .1F, .1F, .06F);
    /** Symmetric about its centre, so the renderer's flipped fallback scales leave it upright. */
    static final Model GOLDEN_COCOON = new Model("golden_cocoon", GOLD, 0.45F,
            -.42F, -.6F, -.42F, .42F, .6F, .42F, -.32F, -.85F, -.32F, .32F, .85F, .32F, -.2F, -1F, -.2F, .2F, 1F, .2F);
    /**
     * Four boxes make a frame 1.1 wide and 1.6 tall: left and right posts at x ±0.5, plus top and
     * bottom bars across.
     */
    static final Model SOUL_GATE = new Model("soul_gate", GOLD, 0.8F,
            -.55F, -.8F, -.05F, -.45F, .8F, .05F, .45F, -.8F, -.05F, .55F, .8F, .05F,
            -.55F, .7F, -.05F, .55F, .8F, .05F, -.55F, -.8F, -.05F, .55F, -.7F, .05F);
    /** Grows upward from its base. */
    static final Model JOTUN_ICE = new Model("jotun_ice", ICE, 0.8F,
            -.16F, 0F, -.16F, .16F, .45F, .16F, -.1F, .45F, -.1F, .1F, .8F, .1F, -.04F, .8F, -.04F, .04F, 1F, .04F);
    static final Model JADE_DAGGER = new Model("jade_dagger", JADE, 0.9F,
            -.03F, -.01F, 0F, .03F, .01F, .55F, -.1F, -.02F, -.02F, .1F, .02F, .02F, -.02F, -.02F, -.18F, .02F, .02F, 0F);
    /** The fist, boot and palm point along +Z, the direction the renderer aims them. */
    static final Model CHI_FIST = new Model("chi_fist", CHI, 0.8F,
            -.12F, -.12F, 0F, .12F, .12F, .26F, -.13F, -.06F, .26F, .13F, .06F, .3F);
    /**
     * The second box extends the toe forward to z 0.3, but only over the lower part, from y -0.16
     * to -0.02.
     */
    static final Model CHI_BOOT = new Model("chi_boot", CHI, 0.8F,
            -.13F, -.16F, -.15F, .13F, .16F, .15F, -.13F, -.16F, .15F, .13F, -.02F, .3F);
    /**
     * Two crossed bars, each 0.24 long, one on X and one on Y, form a plus sign.
     */
    static final Model CHI_MEND = new Model("chi_mend", CHI, 0.8F,
            -.12F, -.04F, -.04F, .12F, .04F, .04F, -.04F, -.12F, -.04F, .04F, .12F, .04F);
    /**
     * A single flat plate, 0.4 by 0.48 and 0.04 deep.
     */
    static final Model CHI_PALM = new Model("chi_palm", CHI, 0.7F,
            -.2F, -.24F, 0F, .2F, .24F, .04F);

    /** Every part by asset name; the catalogue is complete when it has all of them. */
    static final Map<String, Model> CATALOG = Stream.of(SOLAR_SHARD, STASIS_CORNER, SOLAR_CREST, KARMIC_SHIELD,
            GOLDEN_COCOON, SOUL_GATE, JOTUN_ICE, JADE_DAGGER, CHI_FIST, CHI_BOOT, CHI_MEND, CHI_PALM)
            .collect(Collectors.toUnmodifiableMap(Model::name, Function.identity()));

    private HeroVoxelModels() {}

    /** boxes holds six floats per box: the low corner, then the high corner. */
    record Model(String name, float[] color, float alpha, float... boxes) {
        void draw(PoseStack pose, MultiBufferSource buffers, float fade) {
            // Below 0.002, nothing is drawn on either path.
            if (fade <= 0.002F) return;
            if (GeneratedBlockbenchModels.asset(name) != null) {
                // Authored parts have no clock of their own, so their active clip follows the
                // world's.
                ClientLevel level = Minecraft.m_91087_().f_91073_;
                // With no level, the clip stays at second 0. Otherwise the level's m_46467_ count
                // is divided by 20; for example, 1200 becomes 60 s.
                float seconds = level == null ? 0.0F : level.m_46467_() / 20.0F;
                // The plain partition is drawn first and the emissive one second, each into its
                // own render type from GeneratedBlockbenchModels.
                GeneratedBlockbenchModels.drawPartition(name, pose, buffers.m_6299_(GeneratedBlockbenchModels.material(name)), seconds, FULL_BRIGHT, false);
                GeneratedBlockbenchModels.drawPartition(name, pose, buffers.m_6299_(GeneratedBlockbenchModels.emissiveMaterial(name)), seconds, FULL_BRIGHT, true);
                return;
            }
            VertexConsumer out = buffers.m_6299_(RenderType.m_110473_(TEXTURE));
            // The length of boxes must be a multiple of six; each step reads one box.
            for (int i = 0; i < boxes.length; i += 6) {
                box(out, pose.m_85850_(), boxes[i], boxes[i + 1], boxes[i + 2], boxes[i + 3], boxes[i + 4], boxes[i + 5],
                        color[0], color[1], color[2], alpha * Math.min(1.0F, fade), FULL_BRIGHT);
            }
        }
    }

    /**
     * A lit, textured box: each face takes the whole texture and its outward normal. Corners of
     * each face are bit masks (bit 0 x1, bit 1 y1, bit 2 z1), in the order down, up, north,
     * south, west, east.
     */
    static void box(VertexConsumer out, PoseStack.Pose pose, float x0, float y0, float z0, float x1, float y1, float z1,
                    float r, float g, float b, float a, int light) {
        // The tables are rebuilt on every call. Index f selects a face's corners and its matching
        // normal, and index v selects the UV corner, so each face maps the whole texture once.
        int[][] faces = {{0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}};
        float[][] normals = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
        float[][] uvs = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (int f = 0; f < 6; f++) {
            for (int v = 0; v < 4; v++) {
                int corner = faces[f][v];
                // The four vertices of a face share the normal in normals[f], while their UVs run
                // around (0,0), (1,0), (1,1), (0,1) in corner order.
                out.m_252986_(pose.m_252922_(), (corner & 1) == 0 ? x0 : x1, (corner & 2) == 0 ? y0 : y1, (corner & 4) == 0 ? z0 : z1)
                        .m_85950_(r, g, b, a).m_7421_(uvs[v][0], uvs[v][1]).m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                        .m_252939_(pose.m_252943_(), normals[f][0], normals[f][1], normals[f][2]).m_5752_();
            }
        }
    }
}
