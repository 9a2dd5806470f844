// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws one kind of entity, relative to the pose the dispatcher set at the entity's place. */
public abstract class EntityRenderer<T extends Entity> {
    /** entityRenderDispatcher. */
    protected final EntityRenderDispatcher f_114476_;
    /** shadowRadius. */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    /** render: the base draws only a name tag, which the stand-in has none of. */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
    }

    /** getTextureLocation. */
    public abstract ResourceLocation m_5478_(T entity);
}
