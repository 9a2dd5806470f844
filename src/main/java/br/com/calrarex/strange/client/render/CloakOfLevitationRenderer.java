/*
 * Draws the Curios-slot cloak on a humanoid wearer. The pose is first adjusted for sneaking, then
 * moved into the model's body part, then passed to LevitationCloakModel.renderWeaving together
 * with the cloth motion, the suit's reveal progress and a spark buffer. A wearer whose parent
 * model is not a HumanoidModel gets nothing.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.client.model.CloakMotion;
import br.com.calrarex.strange.client.model.LevitationCloakModel;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

/**
 * Draws the worn Cloak of Levitation on the wearer's back, flowing with the wearer's own cloth
 * motion, and weaving in behind the seam while the suit materializes.
 */
public final class CloakOfLevitationRenderer implements ICurioRenderer {
    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slotContext, PoseStack pose,
            RenderLayerParent<T, M> parent, MultiBufferSource buffers, int light, float limbSwing, float limbSwingAmount,
            float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        LivingEntity wearer = slotContext.entity();
        // The check comes before the push, so the early return leaves the pose stack untouched.
        if (!(parent.m_7200_() instanceof HumanoidModel<?> model)) return;
        pose.m_85836_();
        // The finally block restores the pose even if drawing throws, so later layers of the same
        // wearer are not drawn in the cloak's transform.
        try {
            ICurioRenderer.translateIfSneaking(pose, wearer);
            ICurioRenderer.rotateIfSneaking(pose, wearer);
            // Follows the animated body, so bending and turning carry the cloak along.
            model.f_102810_.m_104299_(pose);
            // Cloth motion and reveal are both sampled at partialTicks, so the cloak stays in step
            // with the interpolated body it follows.
            LevitationCloakModel.renderWeaving(pose, buffers.m_6299_(LevitationCloakModel.material()), light, ageInTicks,
                    CloakMotion.sample(wearer, partialTicks), SuitMaterializationRenderer.reveal(wearer, partialTicks),
                    DarkMagicBuffers.wrap(buffers, wearer).m_6299_(DarkMagicBuffers.PORTAL_SPARK));
        } finally {
            pose.m_85849_();
        }
    }
}
