/*
 * Draws the short-lived seal under an air step by laying the shield mandala flat and scaling it
 * with a formation factor built from the entity's age and LIFETIME.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.MysticStepSealEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The seal under an air step: the shield's mandala laid flat, turned to the stepper's yaw. It forms
 * over its first 4 ticks and fades over the last 6 of its life.
 */
public final class MysticStepSealRenderer extends EntityRenderer<MysticStepSealEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_outer.png");
    private static final float SIZE = 0.62F;

    public MysticStepSealRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No ground shadow under the seal.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(MysticStepSealEntity seal, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        float age = seal.f_19797_ + partial;
        // The fade-in and fade-out factors multiply, e.g. at age 2 it is 0.5 × 1 = 0.5, and with 3
        // ticks of life left it is 1 × 0.5.
        float formation = Mth.m_14036_(age / 4.0F, 0.0F, 1.0F) * Mth.m_14036_((MysticStepSealEntity.LIFETIME - age) / 6.0F, 0.0F, 1.0F);
        if (formation <= 0.002F) return;
        pose.m_85836_();
        // Yaw about Y first, then a 90° turn about X lays the upright mandala flat in the
        // stepper's facing.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - seal.m_146908_()));
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        // The seal grows from 60% to 100% of SIZE, e.g. at formation 0.5 the scale is 0.62 × 0.8 =
        // 0.496.
        float scale = SIZE * (0.6F + 0.4F * formation);
        pose.m_85841_(scale, scale, scale);
        MysticShieldModel.render(pose, buffers, seal.f_19797_ + partial, formation, seal.isDarkMagic());
        // The pose is popped before the base call, so the base renderer sees the untransformed
        // pose.
        pose.m_85849_();
        super.m_7392_(seal, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(MysticStepSealEntity entity) {
        return TEXTURE;
    }
}
