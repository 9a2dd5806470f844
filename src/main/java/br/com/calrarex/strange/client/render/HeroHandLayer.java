/*
 * A player render layer that, each frame, finds the HeroEffectEntity instances this player owns
 * within 4 blocks of its bounds. For each one it draws that kind's chi part at the matching limb
 * of the already posed PlayerModel. The kind decides the limb, the part, the scale and whether
 * palm prongs are added. atLimb moves into the limb's space, steps to the limb's end, turns the
 * part to point down the limb, and draws it scaled and faded. Invisible players and the outline
 * pass draw nothing.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.HeroEffectEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;

/**
 * The Iron Fist chi parts that ride on a player's hands and feet. HeroEffectRenderer leaves them
 * out for client players seen in third person, because only the animated model knows where a hand
 * is; this layer draws them on its arms and leg instead.
 */
public final class HeroHandLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final float[] CHI = {0.95F, 0.65F, 0.23F}, CHI_CORE = {1.0F, 0.90F, 0.60F};
    private static final Vec3 OUT = new Vec3(0, 0, 1);

    public HeroHandLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                        float walk, float walkAmount, float partial, float age, float yaw, float pitch) {
        if (player.m_20145_() || SuitMaterializationRenderer.isOutlinePass()) return;
        PlayerModel<AbstractClientPlayer> model = m_117386_();
        // The main and off arms follow the player's main arm, so a left-handed player's focus
        // lands on the left arm.
        boolean left = player.m_5737_() == HumanoidArm.LEFT;
        ModelPart mainArm = left ? model.f_102812_ : model.f_102811_, offArm = left ? model.f_102811_ : model.f_102812_;
        // The search box is the player's bounds grown by 4 blocks. The filter keeps only effects
        // whose owner is this exact player, so other owners' effects nearby are skipped.
        for (HeroEffectEntity effect : player.m_9236_().m_6443_(HeroEffectEntity.class, player.m_20191_().m_82400_(4.0D),
                effect -> effect.getOwnerEntity() == player)) {
            float fade = effect.visualFade(partial);
            // Fully faded effects are skipped before any pose work is done.
            if (fade <= 0.002F) continue;
            // Scales and parts match what HeroEffectRenderer draws for every other owner.
            switch (effect.getKind()) {
                case HeroEffectEntity.IRON_FIST_FOCUS -> atLimb(pose, buffers, mainArm, HeroVoxelModels.CHI_FIST, 0.72F, fade, age, true);
                case HeroEffectEntity.IRON_FIST_CHARGE -> {
                    // A charge draws a smaller fist on both arms, main arm first and then the off
                    // arm.
                    atLimb(pose, buffers, mainArm, HeroVoxelModels.CHI_FIST, 0.49F, fade, age, true);
                    atLimb(pose, buffers, offArm, HeroVoxelModels.CHI_FIST, 0.49F, fade, age, true);
                }
                case HeroEffectEntity.IRON_FIST_WAVE -> atLimb(pose, buffers, mainArm, HeroVoxelModels.CHI_PALM, 0.64F, fade, age, true);
                // The kick uses the leg on the main-arm side and adds no prongs.
                case HeroEffectEntity.IRON_FIST_KICK -> atLimb(pose, buffers, left ? model.f_102814_ : model.f_102813_, HeroVoxelModels.CHI_BOOT, 0.8F, fade, age, false);
                default -> {
                }
            }
        }
    }

    /**
     * Draws the part at the end of the limb (10 pixels down from its pivot), pointing along the
     * limb; hands also get palm prongs.
     */
    private static void atLimb(PoseStack pose, MultiBufferSource buffers, ModelPart limb, HeroVoxelModels.Model part,
                               float scale, float fade, float age, boolean prongs) {
        pose.m_85836_();
        try {
            limb.m_104299_(pose);
            // 0.62 blocks is just under 10/16 = 0.625, so the part sits at the limb's end rather
            // than past it.
            pose.m_85837_(0.0D, 0.62D, 0.0D);
            // Turns the part's +Z onto the limb's +Y, down toward the hand or foot.
            pose.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            if (prongs) {
                // The prongs go through SpellFade so they fade with the effect. They are drawn
                // before the scale, so their 0.11 size is not shrunk by it.
                VertexConsumer out = new SpellFade(buffers.m_6299_(RenderType.m_110502_()), fade);
                // The last argument is 0.72 + 0.14 * sin(age * 0.12), which keeps the prong
                // strength between 0.58 and 0.86.
                EnergyVfx.palmProngs(out, pose.m_85850_().m_252922_(), Vec3.f_82478_, OUT, 0.11F, CHI, CHI_CORE,
                        0.72F + 0.14F * (float) Math.sin(age * 0.12F));
            }
            pose.m_85841_(scale, scale, scale);
            part.draw(pose, buffers, fade);
        } finally {
            pose.m_85849_();
        }
    }
}
