/*
 * Draws the Darkhold book model in the first-person view while the local player has it displayed.
 * It hooks Forge's hand render event, applies its own transforms on the event's pose stack and
 * restores the stack afterwards, leaving normal hand rendering in place.
 */
package br.com.calrarex.strange.client;

import br.com.calrarex.strange.client.render.DarkholdBookModel;
import br.com.calrarex.strange.client.render.SuitMaterializationRenderer;
import br.com.calrarex.strange.service.DarkholdService;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "strangearts", value = Dist.CLIENT)
public final class HeldDarkholdEvents {
    private HeldDarkholdEvents() {
    }

    @SubscribeEvent
    public static void hand(RenderHandEvent event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // The event fires once per hand each frame, so accepting only MAIN_HAND draws the book
        // once. The book also stays hidden when the off-hand holds something, when the player is
        // invisible, and during the suit outline pass.
        if (player == null || player.isInvisible() || event.getHand() != InteractionHand.MAIN_HAND
                || !player.getOffhandItem().isEmpty() || !DarkholdService.isBookDisplayed(player)
                || SuitMaterializationRenderer.isOutlinePass()) return;
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        try {
            // The book sits on the side opposite the main arm. A right-handed player gets x =
            // -0.37 and a yaw of -12 degrees, and a left-handed one gets the mirrored +0.37 and
            // +12.
            boolean rightHand = player.getMainArm() != HumanoidArm.LEFT;
            pose.translate(rightHand ? -0.37D : 0.37D, -0.37D, -0.72D);
            pose.mulPose(Axis.YP.rotationDegrees(rightHand ? -12.0F : 12.0F));
            pose.mulPose(Axis.XP.rotationDegrees(24.0F));
            pose.scale(0.58F, 0.58F, 0.58F);
            // tickCount plus the partial tick gives fractional time, for example 120 + 0.5 =
            // 120.5, so the model's animation advances smoothly between ticks.
            DarkholdBookModel.render(pose, event.getMultiBufferSource(), player.tickCount + event.getPartialTick(), 1.0F);
        } finally {
            // popPose in finally keeps the stack balanced even if rendering throws, so later hand
            // rendering does not inherit these transforms.
            pose.popPose();
        }
    }
}
