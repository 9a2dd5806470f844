/*
 * Renders a portal entity as a procedural face: a rim and sparks, plus an ink layer for dark-magic
 * portals. The pose is turned to the portal's yaw and placed according to its placement mode and
 * pitch, then scaled by an eased formation value that grows while the portal opens and follows
 * getClosingScale while it closes. A cheaper face is chosen during portal-view rendering or at a
 * distance.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.MysticPortalEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import qouteall.imm_ptl.core.render.context_management.PortalRendering;

public final class MysticPortalRenderer extends EntityRenderer<MysticPortalEntity> {

    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/orange_stained_glass.png");

    public MysticPortalRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(MysticPortalEntity portal, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int light) {
        boolean dark = portal.isDarkMagic();
        // Wrapped before any drawing, so every later buffer request goes through DarkMagicBuffers
        // for this portal.
        buffers = DarkMagicBuffers.wrap(buffers, portal);
        poseStack.m_85836_();

        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - portal.m_146908_()));
        float halfSize = portal.getPortalSize() / 2.0F;
        // Centered portals take their own pitch. Otherwise a pitch steeper than 45° lays the face
        // down by a fixed 90°, and anything else stays upright, lifted by halfSize.
        if (portal.isCenteredPlacement()) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-portal.m_146909_()));
        } else if (Math.abs(portal.m_146909_()) > 45.0F) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        } else {
            poseStack.m_252880_(0.0F, halfSize, 0.0F);
        }

        float time = portal.f_19797_ + partialTick;
        // While opening, formation ramps linearly from 0 to 1 over 32 ticks. While closing, the
        // closing scale is smoothstepped.
        float formation = portal.isClosing() ? portal.getClosingScale(partialTick) : Math.min(1.0F, Math.max(0.0F, time / 32.0F));
        if (portal.isClosing()) formation = formation * formation * (3.0F - 2.0F * formation);
        // Ease-out cubic: formation 0.5 gives 0.875 and a scale of 0.885. The 0.08 floor keeps a
        // small face visible at the very start.
        float eased = 1.0F - (float) Math.pow(1.0F - formation, 3.0D);
        float openingScale = 0.08F + eased * 0.92F;
        poseStack.m_85841_(openingScale * halfSize, openingScale * halfSize, openingScale * halfSize);

        // Use the cheap face while inside a portal view or when far from the camera.
        boolean simple = PortalRendering.isRendering()
            || portal.m_20238_(f_114476_.f_114358_.m_90583_()) > 1024.0D;
        // The squared distance threshold of 1024 means 32 blocks. The entity id seeds the sparks,
        // so each portal keeps a steady pattern.
        renderFace(poseStack, buffers, time, formation, simple, dark, portal.m_19879_());

        // Popped before the inherited render, so it gets the caller's pose and not the rotated,
        // scaled one.
        poseStack.m_85849_();
        super.m_7392_(portal, yaw, partialTick, poseStack, buffers, light);
    }

    /**
     * The ink goes to the shadow buffer first, then the rim and sparks share a single spark
     * consumer.
     */
    private static void renderFace(PoseStack stack, MultiBufferSource buffers,
                                   float time, float formation, boolean simple, boolean dark, int seed) {
        Matrix4f pose = stack.m_85850_().m_252922_();
        if (dark) SlingRingModel.drawInk(
            buffers.m_6299_(DarkMagicBuffers.SHADOW), pose, formation, simple
        );
        VertexConsumer out = buffers.m_6299_(DarkMagicBuffers.PORTAL_SPARK);
        SlingRingModel.drawRim(out, pose, time, formation, simple);
        PortalSparkVfx.draw(out, pose, time, formation, simple, seed);
    }

    @Override
    public ResourceLocation m_5478_(MysticPortalEntity entity) {
        return TEXTURE;
    }
}
