/*
 * Draws the held Darkhold from the generated Blockbench asset when one is loaded, and otherwise
 * from five hand-placed boxes in the book texture. The asset path makes two passes over the same
 * asset, first the plain material and then the emissive one, with the time in seconds. The
 * fallback builds a back cover, pages, a front cover and a spine, plus a rune whose alpha pulses
 * over time.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The Darkhold as held in a hand: the authored darkhold_book asset (opaque and glowing parts), or
 * a closed tome of boxes with a pulsing rune on its cover. Callers have already oriented the pose;
 * no light is passed, so the book is drawn at full brightness.
 */
public final class DarkholdBookModel {
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/darkhold_book.png");
    private static final String ASSET = "darkhold_book";
    /**
     * This is the same packed light value that HeroVoxelModels names FULL_BRIGHT. Every vertex
     * uses it instead of the world light.
     */
    private static final int LIGHT = 15728880;

    private DarkholdBookModel() {}

    /** alpha below 0.002 draws nothing; the fallback tome is translucent by it. */
    public static void render(PoseStack pose, MultiBufferSource buffers, float ageTicks, float alpha) {
        if (alpha <= 0.002F) return;
        if (GeneratedBlockbenchModels.asset(ASSET) != null) {
            // Ticks are divided by 20 to give seconds for the asset's clip; for example, 40 ticks
            // becomes 2.0 s.
            GeneratedBlockbenchModels.drawPartition(ASSET, pose, buffers.m_6299_(GeneratedBlockbenchModels.material(ASSET)), ageTicks / 20.0F, LIGHT, false);
            GeneratedBlockbenchModels.drawPartition(ASSET, pose, buffers.m_6299_(GeneratedBlockbenchModels.emissiveMaterial(ASSET)), ageTicks / 20.0F, LIGHT, true);
            return;
        }
        VertexConsumer out = buffers.m_6299_(RenderType.m_110473_(TEXTURE));
        PoseStack.Pose p = pose.m_85850_();
        // Back cover, pages, front cover and spine, in blocks; the book lies in the XY plane.
        HeroVoxelModels.box(out, p, -.19F, -.25F, -.05F, .19F, .25F, -.03F, .22F, .05F, .06F, alpha, LIGHT);
        HeroVoxelModels.box(out, p, -.17F, -.23F, -.03F, .18F, .23F, .03F, .82F, .74F, .58F, alpha, LIGHT);
        HeroVoxelModels.box(out, p, -.19F, -.25F, .03F, .19F, .25F, .05F, .22F, .05F, .06F, alpha, LIGHT);
        HeroVoxelModels.box(out, p, -.21F, -.25F, -.05F, -.19F, .25F, .05F, .16F, .03F, .04F, alpha, LIGHT);
        // The rune breathes once every 2 seconds.
        float pulse = 0.55F + 0.45F * Mth.m_14031_(ageTicks * 0.157F);
        // The rune box runs from z 0.05 to 0.056, just over the front cover's outer face at 0.05.
        // The pulse changes only its alpha.
        HeroVoxelModels.box(out, p, -.06F, -.08F, .05F, .06F, .08F, .056F, 1.0F, .09F, .24F, alpha * pulse, LIGHT);
    }
}
