/*
 * Renders a MysticBarrierEntity by moving up half the barrier's size from its feet, turning by its
 * yaw and pitch, and scaling with its formation progress. It then hands off to
 * MysticShieldModel.renderBarrier with the barrier's age and dark-magic flag. A barrier whose
 * formation is at or below 0.002 draws nothing, not even what the base renderer adds.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.MysticBarrierEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * A standing mystic barrier: the slow-turning barrier sigil, both faces, facing along the entity's
 * yaw and pitch, as wide as the barrier's size and centred half of it above its feet.
 */
public final class MysticBarrierRenderer extends EntityRenderer<MysticBarrierEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_barrier.png");

    public MysticBarrierRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(MysticBarrierEntity barrier, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        float formation = barrier.getFormation(partial);
        if (formation <= 0.002F) return;
        float half = barrier.getBarrierSize() * 0.5F;
        pose.m_85836_();
        pose.m_252880_(0.0F, half, 0.0F);
        // Yaw is applied before pitch, so the pitch tilt happens in the already turned frame.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - barrier.m_146908_()));
        pose.m_252781_(Axis.f_252529_.m_252977_(-barrier.m_146909_()));
        // The sigil's quad spans about two units, so half the width fills the barrier; it grows
        // from a quarter size as it forms.
        float scale = half * (0.25F + 0.75F * formation);
        pose.m_85841_(scale, scale, scale);
        // Adding the partial tick to the age keeps the sigil's motion smooth between ticks.
        MysticShieldModel.renderBarrier(pose, buffers, barrier.f_19797_ + partial, formation, barrier.isDarkMagic());
        pose.m_85849_();
        super.m_7392_(barrier, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(MysticBarrierEntity entity) {
        return TEXTURE;
    }
}
