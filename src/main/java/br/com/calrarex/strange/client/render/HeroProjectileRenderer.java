/*
 * Renders Palladium's CustomProjectile without a model. It draws a solar ray from a tail point
 * back along the heading to a head at half the entity's height, plus a cosmic focus at the head
 * pointing the same way. The heading comes from the motion when there is any, and otherwise from
 * the entity's pitch and yaw.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.entity.CustomProjectile;

import org.joml.Matrix4f;

/** A hero projectile: a solar energy bolt streaking along its motion, with a bright head. */
public final class HeroProjectileRenderer extends EntityRenderer<CustomProjectile> {
    /**
     * This is returned as the entity texture; the bolt's own geometry goes into
     * DarkMagicBuffers.PORTAL_SPARK instead.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_stained_glass.png");

    public HeroProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(CustomProjectile projectile, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        if (projectile.m_20145_()) return;
        Vec3 motion = projectile.m_20184_();
        // A squared speed at or below 1e-6, which is a speed of 0.001 blocks per tick, counts as
        // standing still.
        Vec3 heading = motion.m_82556_() > 1.0E-6D ? motion.m_82541_() : Vec3.m_82498_(projectile.m_146909_(), projectile.m_146908_());
        Vec3 head = new Vec3(0, projectile.m_20206_() * 0.5, 0);
        // The trail is as long as one tick of travel, at least half a block.
        Vec3 tail = head.m_82546_(heading.m_82490_(Math.max(0.5, motion.m_82553_())));
        VertexConsumer out = buffers.m_6299_(DarkMagicBuffers.PORTAL_SPARK);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        EnergyVfx.ray(out, matrix, tail, head, 0.06F, EnergyVfx.SOLAR, EnergyVfx.IVORY, 1.0F);
        EnergyVfx.focus(out, matrix, head, heading, 0.16F, EnergyVfx.COSMIC, 0.9F);
        super.m_7392_(projectile, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(CustomProjectile entity) {
        return TEXTURE;
    }
}
