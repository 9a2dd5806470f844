// Stand-in for the Curios API (not on any reachable registry): only what strangearts calls.
package top.theillusivec4.curios.api.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

/** Draws a worn curio in the wearer's model space. */
public interface ICurioRenderer {
    <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slotContext, PoseStack matrixStack,
            RenderLayerParent<T, M> renderLayerParent, MultiBufferSource renderTypeBuffer, int light, float limbSwing,
            float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch);

    /** A crouching wearer's body sits lower. */
    static void translateIfSneaking(PoseStack pose, LivingEntity entity) {
        if (entity.m_20089_() == Pose.CROUCHING) pose.m_85837_(0.0D, 0.2D, 0.0D);
    }

    /** A crouching wearer's body leans forward. */
    static void rotateIfSneaking(PoseStack pose, LivingEntity entity) {
        if (entity.m_20089_() == Pose.CROUCHING) pose.m_252781_(Axis.f_252529_.m_252977_(90.0F / (float) Math.PI));
    }
}
