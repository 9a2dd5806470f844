/*
 * Draws the levitation cloak in one of two ways. If the Blockbench asset named levitation_cloak is
 * found, its bones are bent from a GeneratedMotion. Otherwise a hand-built cape of four hinged
 * strips and two front tabs is drawn. The float-motion render overload turns one scalar into a
 * GeneratedMotion, and both render overloads end in renderWeaving with a full reveal. material
 * picks the render type to match whichever path will draw.
 */
package br.com.calrarex.strange.client.model;

import br.com.calrarex.strange.client.render.GeneratedBlockbenchModels;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Blockbench-authored native cloak, with a simple procedural fallback when the asset is missing. */
public final class LevitationCloakModel {
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/levitation_cloak.png");
    private static final String BLOCKBENCH_MODEL = "levitation_cloak";
    private LevitationCloakModel() {}
    /**
     * Must agree with renderWeaving's choice: if the asset is present, its material is used;
     * otherwise one is built from TEXTURE.
     */
    public static RenderType material() { return GeneratedBlockbenchModels.asset(BLOCKBENCH_MODEL) != null ? GeneratedBlockbenchModels.material(BLOCKBENCH_MODEL) : RenderType.m_110458_(TEXTURE); }
    /**
     * One scalar drives both shoulder and flight: motion 0.275 gives shoulder 0.275 * 0.65 =
     * 0.17875 and flight 0.275 / 0.55 = 0.5. The other fields are 0.
     */
    public static void render(PoseStack stack, VertexConsumer out, int light, float age, float motion) { render(stack, out, light, age, new CloakMotion.GeneratedMotion(Mth.m_14036_(motion, 0F, 0.55F) * 0.65F, 0F, 0F, 0F, Mth.m_14036_(motion / 0.55F, 0F, 1F))); }

    public static void render(PoseStack stack, VertexConsumer out, int light, float age, CloakMotion.GeneratedMotion motion) { renderWeaving(stack, out, light, age, motion, 1F, null); }

    /**
     * reveal runs from 0 to 1. Below 0.999, the asset path also receives the weave consumer and
     * the fallback draws nothing.
     */
    public static void renderWeaving(PoseStack stack, VertexConsumer out, int light, float age, CloakMotion.GeneratedMotion motion, float reveal, VertexConsumer weave) {
        GeneratedBlockbenchModels.Asset asset = GeneratedBlockbenchModels.asset(BLOCKBENCH_MODEL);
        if (asset != null) {
            stack.m_85836_();
            // finally guarantees the m_85849_ that matches the m_85836_ above, even if drawing
            // throws.
            try {
                if (asset.playerYFlip()) stack.m_85841_(1F, -1F, 1F);
                // The value passed after motion.flight() is -1.58 + reveal * 2.04: -1.58 at reveal
                // 0 and 0.46 at full reveal.
                GeneratedBlockbenchModels.drawBlendedAsset(asset, stack, out, age / 20F, light, (bone, pose, ageTicks) -> {
                    // Only bones whose names start with "upper" take sway; all three cloak
                    // prefixes then take their pitch from GeneratedMotion.pitch.
                    if (bone.startsWith("upper")) pose.m_252781_(Axis.f_252403_.m_252961_(motion.sway()));
                    if (bone.startsWith("upper") || bone.startsWith("lower") || bone.startsWith("hem")) {
                        // sense inverts the pitch when the stack was scaled by -1 on y, so the
                        // bend direction is kept after the flip.
                        float sense = asset.playerYFlip() ? -1F : 1F;
                        pose.m_252781_(Axis.f_252529_.m_252961_(sense * motion.pitch(bone)));
                    }
                    return true;
                }, 0F, "flight", motion.flight(), -1.58F + reveal * 2.04F, reveal < 0.999F ? weave : null);
            } finally {
                stack.m_85849_();
            }
            return;
        }
        // Fallback only: a lightweight cape, drawn once fully revealed.
        if (reveal < 0.999F) return;
        stack.m_85836_();
        stack.m_85841_(1 / 16F, 1 / 16F, 1 / 16F);
        stack.m_252880_(0F, 0F, 3.4F);
        // Dividing by 0.65 undoes the scaling in the float render overload, so buoyancy recovers
        // that motion value, capped at 0.55.
        float buoyancy = Mth.m_14036_(motion.shoulder() / 0.65F, 0F, 0.55F);
        float rise = 0.12F + buoyancy * 0.65F;
        // Each of the four strips covers a quarter of the texture width; the upper part uses v
        // 0..0.48 and the hem uses v 0.48..1.
        for (int i = 0; i < 4; i++) {
            float u0 = i / 4F, u1 = (i + 1) / 4F;
            stack.m_85836_();
            stack.m_252781_(Axis.f_252529_.m_252961_(rise + Mth.m_14031_(age * 0.085F) * 0.07F));
            float a = -7F + i * 3.5F, b = a + 3.5F;
            // The upper strip flares: its top edges tile -7..7 in steps of 3.5, and its bottom
            // edges tile -8..8 in steps of 4.
            panel(out, stack.m_85850_(), a, 0F, b, 12F, -8 + i * 4, -4 + i * 4, u0, 0F, u1, 0.48F, light);
            // Moves to the strip's bottom edge at y 12, so the next rotation hinges the hem there.
            stack.m_252880_(0F, 12F, 0F);
            // Hem segment hinged at the bottom of the upper strip, with a curved lower edge.
            stack.m_252781_(Axis.f_252529_.m_252961_(0.13F + buoyancy * 0.25F + Mth.m_14031_(age * 0.085F - 1.2F) * 0.10F));
            // Hem length peaks in the middle: u of 0 or 1 gives 11.2, and u of 0.5 gives 13.0,
            // which is where strips 1 and 2 meet.
            float curveA = 11.2F + 1.8F * (1F - Math.abs(2F * u0 - 1F));
            float curveB = 11.2F + 1.8F * (1F - Math.abs(2F * u1 - 1F));
            vertex(out, stack.m_85850_(), -8 + i * 4, 0F, 0F, u0, 0.48F, light);
            vertex(out, stack.m_85850_(), -4 + i * 4, 0F, 0F, u1, 0.48F, light);
            vertex(out, stack.m_85850_(), -4.5F + i * 4.5F, curveB, 0F, u1, 1F, light);
            // The hem bottom widens again, to -9..9 in steps of 4.5, and its vertices follow
            // panel's order.
            vertex(out, stack.m_85850_(), -9F + i * 4.5F, curveA, 0F, u0, 1F, light);
            stack.m_85849_();
        }
        // Thin forward tabs.
        for (int side : new int[]{-1, 1}) {
            stack.m_85836_(); stack.m_85837_(side * 4D, -1.0D, -1.3D); stack.m_252781_(Axis.f_252436_.m_252961_(side * 0.38F)); stack.m_252781_(Axis.f_252529_.m_252961_(-0.16F));
            // The tabs sit 4 to either side and are turned by side * 0.38, so they mirror each
            // other. Both use the small texture region u 0.02..0.16, v 0.08..0.32.
            panel(out, stack.m_85850_(), -1.5F, -4.0F, 1.5F, 2.0F, -2.3F, 2.3F, 0.02F, 0.08F, 0.16F, 0.32F, light);
            stack.m_85849_();
        }
        // Closes the scale and offset pushed at the start of the fallback.
        stack.m_85849_();
    }

    // Quad whose top edge spans x0..x1 at y0 and bottom edge spans z0..z1 at y1.
    // Vertices carry a forward normal so entity lighting can shade the panels.
    private static void panel(VertexConsumer out, PoseStack.Pose pose, float x0, float y0, float x1, float y1, float z0, float z1, float u0, float v0, float u1, float v1, int light) { vertex(out, pose, x0, y0, 0F, u0, v0, light); vertex(out, pose, x1, y0, 0F, u1, v0, light); vertex(out, pose, z1, y1, 0F, u1, v1, light); vertex(out, pose, z0, y1, 0F, u0, v1, light); }
    /**
     * Positions and the normal go through the given pose, so every vertex follows the transforms
     * on the caller's stack; panel passes z = 0, which keeps each panel flat before rotation.
     */
    private static void vertex(VertexConsumer out, PoseStack.Pose pose, float x, float y, float z, float u, float v, int light) { out.m_252986_(pose.m_252922_(), x, y, z).m_6122_(0xFF, 0xFF, 0xFF, 0xFF).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0F, 0F, 1F).m_5752_(); }
}
