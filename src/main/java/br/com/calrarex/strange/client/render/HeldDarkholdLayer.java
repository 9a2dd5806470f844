package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.service.DarkholdService;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Renders the Dark Dimension's Book when the player elects to carry it visibly.
 * It is positioned by the actual animated hand, so attack and item-use swings
 * move the tome instead of leaving it frozen against the chest.
 */
public final class HeldDarkholdLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public HeldDarkholdLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
                        AbstractClientPlayer player, float walk, float walkAmount,
                        float partial, float age, float yaw, float pitch) {
        if (player.m_20145_() || SuitMaterializationRenderer.isOutlinePass()
                || !player.m_21206_().m_41619_()
                || !DarkholdService.isBookDisplayed(player)) return;

        // The push and pop are paired in try/finally so the stack stays balanced even if the model
        // render throws.
        pose.m_85836_();
        try {
            // left is true for every arm value except LEFT.
            boolean left = player.m_5737_() != HumanoidArm.LEFT;
            ModelPart arm = left ? m_117386_().f_102812_ : m_117386_().f_102811_;
            arm.m_104299_(pose);
            orientAtHand(pose, left);
            DarkholdBookModel.render(pose, buffers, age, 1.0F);
        } finally {
            pose.m_85849_();
        }
    }

    /** Moves the pose from the hand pivot to where the book rests in that hand. */
    public static void orientAtHand(PoseStack pose, boolean left) {
        // Runs in the arm's space. The x offset and the 174/186 degree turns mirror each other
        // about 180 degrees, so both hands hold the book the same way.
        pose.m_85837_(left ? .06D : -.06D, .67D, -.08D);
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        pose.m_252781_(Axis.f_252403_.m_252977_(left ? 174.0F : 186.0F));
        pose.m_85841_(.64F, .64F, .64F);
    }
}
