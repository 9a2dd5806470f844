/*
 * Renders a MysticBoltEntity at the entity's mid-height, rotating the model's +Z onto its heading
 * and scaling it to SIZE. It then draws either the still portal-view sigil or the animated one.
 * Outside portal views, a ray trail follows from 1.1 blocks behind the centre up to it; the trail
 * is drawn after the pose is restored, so it lies in entity space. The heading uses the motion
 * when its squared length is above 1e-6, and otherwise the pitch and yaw.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.MysticBoltEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

import qouteall.imm_ptl.core.render.context_management.PortalRendering;

/**
 * A mystic bolt in flight: a spinning sigil facing along its motion with a short energy trail.
 * Seen through a portal it takes the cheap still sigil and no trail.
 */
public final class MysticBoltRenderer extends EntityRenderer<MysticBoltEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("strangearts", "textures/entity/mystic_shield_core.png");
    private static final float SIZE = 0.32F;

    public MysticBoltRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(MysticBoltEntity bolt, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        Vec3 motion = bolt.m_20184_();
        // A resting bolt faces its look direction instead.
        Vec3 heading = motion.m_82556_() > 1.0E-6D ? motion.m_82541_() : Vec3.m_82498_(bolt.m_146909_(), bolt.m_146908_());
        Vec3 center = new Vec3(0, bolt.m_20206_() * 0.5, 0);
        // This is read once, so the sigil choice and the trail use the same answer within a frame.
        boolean portalView = PortalRendering.isRendering();
        pose.m_85836_();
        pose.m_85837_(center.f_82479_, center.f_82480_, center.f_82481_);
        // rotationTo turns the model's +Z onto the unit heading by the shortest arc.
        pose.m_252781_(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F, (float) heading.f_82479_, (float) heading.f_82480_, (float) heading.f_82481_));
        pose.m_85841_(SIZE, SIZE, SIZE);
        if (portalView) MysticShieldModel.renderBoltPortalView(pose, buffers);
        else MysticShieldModel.renderBolt(pose, buffers, bolt.f_19797_ + partial, bolt.isDarkMagic());
        // The trail is drawn after this restore, so it is neither rotated nor scaled by SIZE.
        pose.m_85849_();
        if (!portalView) {
            // The tail sits 1.1 blocks back along the heading; for example, heading (0,0,1) puts
            // it at z -1.1 from the centre.
            EnergyVfx.ray(DarkMagicBuffers.wrap(buffers, bolt.isDarkMagic()).m_6299_(DarkMagicBuffers.CONSTRUCT), pose.m_85850_().m_252922_(),
                    center.m_82546_(heading.m_82490_(1.1)), center, 0.07F, EnergyVfx.SOLAR, EnergyVfx.IVORY, 0.85F);
        }
        super.m_7392_(bolt, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(MysticBoltEntity entity) {
        return TEXTURE;
    }
}
