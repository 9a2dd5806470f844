/*
 * Draws a falling block entity as the model of the block it carries, then draws the restraint
 * rings around it. The model is drawn under its own pose offset, which is undone before the rings,
 * so the rings stay on the entity's origin. The rings are sized from the entity's dimensions and
 * animated by its age. The base renderer's call runs last.
 */
package br.com.calrarex.strange.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A block carried by telekinesis: the block itself, centred on the entity, held in golden rings. */
public final class TelekineticBlockRenderer extends EntityRenderer<FallingBlockEntity> {
    public TelekineticBlockRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.5F;
    }

    @Override
    public void m_7392_(FallingBlockEntity block, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        BlockState state = block.m_31980_();
        // Air and blocks drawn some other way carry nothing to show.
        if (state.m_60799_() != RenderShape.MODEL) return;
        pose.m_85836_();
        pose.m_85837_(-0.5D, 0.0D, -0.5D);
        Minecraft.m_91087_().m_91289_().m_110912_(state, pose, buffers, light, OverlayTexture.f_118083_);
        pose.m_85849_();
        // Ring time is the age in ticks plus the partial tick, so the rings move smoothly between
        // ticks. The width passed is halved, as the rings take a radius.
        CompactMysticModels.restraintRings(buffers.m_6299_(DarkMagicBuffers.RESTRAINT), pose.m_85850_().m_252922_(), Vec3.f_82478_,
                block.m_20206_(), block.m_20205_() * 0.5, block.f_19797_ + partial, 1.0F, block.m_146908_(), false);
        super.m_7392_(block, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(FallingBlockEntity entity) {
        // Block models are sampled from the block atlas, so that atlas is the texture reported.
        return TextureAtlas.f_118259_;
    }
}
