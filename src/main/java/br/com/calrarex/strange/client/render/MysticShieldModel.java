/*
 * Draws a layered, spinning shield effect as flat textured squares in the pose stack's current
 * space, in three forms: a three-layer shield, a single-layer barrier and a faster bolt, plus a
 * still portal view. Every public entry point draws its face once, turns half a turn about
 * f_252436_, then draws the face again, with the m_85836_ and m_85849_ calls around that pair.
 * Each layer ends in texturedQuad, which writes one four-vertex quad to the buffer that buffers
 * returns for that layer's texture. The dark flag only swaps each texture for its dark
 * counterpart, and formation scales alpha.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class MysticShieldModel {
    /**
     * Light textures, picked when dark is false; each has a dark counterpart below with the same
     * layer role.
     */
    private static final ResourceLocation OUTER_TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_outer.png");
    private static final ResourceLocation MIDDLE_TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_middle.png");
    private static final ResourceLocation CORE_TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_core.png");
    private static final ResourceLocation BARRIER_TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_barrier.png");
    private static final ResourceLocation DARK_OUTER_TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_dark_outer.png");
    private static final ResourceLocation DARK_MIDDLE_TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_dark_middle.png");
    private static final ResourceLocation DARK_CORE_TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_dark_core.png");
    private static final ResourceLocation DARK_BARRIER_TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_dark_barrier.png");

    /**
     * Static-only holder, so no instances are made.
     */
    private MysticShieldModel() {
    }

    /**
     * Shorthand for a fully formed shield: formation 1.0 gives alphas 0.98, 0.97 and 1.0 for the
     * three layers.
     */
    public static void render(PoseStack poseStack, MultiBufferSource buffers, float time) {
        render(poseStack, buffers, time, 1.0F);
    }

    public static void render(PoseStack poseStack, MultiBufferSource buffers, float time, float formation) {
        render(poseStack, buffers, time, formation, false);
    }

    public static void render(PoseStack poseStack, MultiBufferSource buffers, float time, float formation, boolean dark) {
        poseStack.m_85836_();
        renderFace(poseStack, buffers, time, formation, dark);
        // The half turn makes the second renderFace call draw the same quads facing back, since
        // each quad carries only the one normal (0,0,1).
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        renderFace(poseStack, buffers, time, formation, dark);
        poseStack.m_85849_();
    }

    private static void renderFace(PoseStack poseStack, MultiBufferSource buffers, float time, float formation, boolean dark) {
        // Layers sit at z 0.003, 0.006 and 0.009 so no two share a plane, with the core on top;
        // radii shrink from 1.04 to 1.034 to 1.027 so outer rims show past inner ones. The middle
        // layer spins the other way: at time 10 the angles are 5.2, -3.1 and 7.4.
        renderTexturedLayer(poseStack, buffers, dark ? DARK_OUTER_TEXTURE : OUTER_TEXTURE, time * 0.52F, 1.04F, 0.003F, 0.98F * formation);
        renderTexturedLayer(poseStack, buffers, dark ? DARK_MIDDLE_TEXTURE : MIDDLE_TEXTURE, -time * 0.31F, 1.034F, 0.006F, 0.97F * formation);
        // Formation is not clamped here; formation 0.5 gives alphas 0.49, 0.485 and 0.5.
        renderTexturedLayer(poseStack, buffers, dark ? DARK_CORE_TEXTURE : CORE_TEXTURE, time * 0.74F, 1.027F, 0.009F, formation);
    }

    public static void renderBarrier(PoseStack poseStack, MultiBufferSource buffers, float time, float formation) {
        renderBarrier(poseStack, buffers, time, formation, false);
    }

    /**
     * Same draw, turn, draw pattern as the shield, but with one barrier layer per face.
     */
    public static void renderBarrier(PoseStack poseStack, MultiBufferSource buffers, float time, float formation, boolean dark) {
        poseStack.m_85836_();
        renderBarrierFace(poseStack, buffers, time, formation, dark);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        renderBarrierFace(poseStack, buffers, time, formation, dark);
        poseStack.m_85849_();
    }

    /**
     * Light variant of the bolt.
     */
    public static void renderBolt(PoseStack poseStack, MultiBufferSource buffers, float time) {
        renderBolt(poseStack, buffers, time, false);
    }

    public static void renderBolt(PoseStack poseStack, MultiBufferSource buffers, float time, boolean dark) {
        poseStack.m_85836_();
        renderBoltFace(poseStack, buffers, time, dark);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        renderBoltFace(poseStack, buffers, time, dark);
        poseStack.m_85849_();
    }

    public static void renderBoltPortalView(PoseStack poseStack, MultiBufferSource buffers) {
        poseStack.m_85836_();
        renderBoltPortalFace(poseStack, buffers);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        renderBoltPortalFace(poseStack, buffers);
        poseStack.m_85849_();
    }

    private static void renderBoltPortalFace(PoseStack poseStack, MultiBufferSource buffers) {
        // Always the light barrier texture, flat at z 0 with radius 1.02 and alpha 0.90, and never
        // turned by time, so the portal view is a still square.
        texturedQuad(buffers.m_6299_(RenderType.m_234338_(BARRIER_TEXTURE)), poseStack.m_85850_().m_252922_(), poseStack.m_85850_().m_252943_(),
                1.02F, 0.0F, 0.90F);
    }

    private static void renderBoltFace(PoseStack poseStack, MultiBufferSource buffers, float time, boolean dark) {
        // Same three layers as renderFace but spinning faster, at 0.72, -0.46 and 0.94 per time
        // unit, with smaller radii and fixed alpha, since the bolt takes no formation.
        renderTexturedLayer(poseStack, buffers, dark ? DARK_OUTER_TEXTURE : OUTER_TEXTURE, time * 0.72F, 1.035F, 0.003F, 0.96F);
        renderTexturedLayer(poseStack, buffers, dark ? DARK_MIDDLE_TEXTURE : MIDDLE_TEXTURE, -time * 0.46F, 1.025F, 0.006F, 0.96F);
        renderTexturedLayer(poseStack, buffers, dark ? DARK_CORE_TEXTURE : CORE_TEXTURE, time * 0.94F, 1.015F, 0.009F, 1.0F);
    }

    private static void renderBarrierFace(PoseStack poseStack, MultiBufferSource buffers, float time, float formation, boolean dark) {
        poseStack.m_85836_();
        // Turns at 0.055 per time unit, far slower than the shield layers: time 100 gives an angle
        // of 5.5.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(time * 0.055F));
        Matrix4f texturePose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Radius 1.035 and z 0.004 put the barrier just off the plane with a rim that matches the
        // bolt's outer layer.
        texturedQuad(buffers.m_6299_(RenderType.m_234338_(dark ? DARK_BARRIER_TEXTURE : BARRIER_TEXTURE)), texturePose, normal, 1.035F, 0.004F, 0.98F * formation);
        poseStack.m_85849_();
    }

    private static void renderTexturedLayer(PoseStack poseStack, MultiBufferSource buffers, ResourceLocation texture, float rotation, float radius, float z, float alpha) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotation));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Each texture gets its own consumer from buffers, so layers with different textures are
        // written to separate buffers.
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(texture));
        texturedQuad(consumer, pose, normal, radius, z, alpha);
        poseStack.m_85849_();
    }

    // Square quad centred on the origin, drawn at full brightness (packed light 15728880).
    private static void texturedQuad(VertexConsumer out, Matrix4f pose, Matrix3f normal, float radius, float z, float alpha) {
        // Vertices run (-r,-r), (r,-r), (r,r), (-r,r), counter-clockwise seen from +z; v is 1 at
        // -y and 0 at +y, so the texture's top row lands at +y. The white vertex colour leaves the
        // texture colours as they are, so only alpha varies.
        out.m_252986_(pose, -radius, -radius, z).m_85950_(1.0F, 1.0F, 1.0F, alpha).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
        out.m_252986_(pose, radius, -radius, z).m_85950_(1.0F, 1.0F, 1.0F, alpha).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
        out.m_252986_(pose, radius, radius, z).m_85950_(1.0F, 1.0F, 1.0F, alpha).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
        out.m_252986_(pose, -radius, radius, z).m_85950_(1.0F, 1.0F, 1.0F, alpha).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
    }
}
