/*
 * Poses a player's arms, and sometimes legs and chest, each frame by walking a priority chain in
 * animate: shield pose, then an off-arm book pose that does not return, then a sampled cast clip,
 * then a timed whip pose, then either a flight pose or a per-kind cast pose. Each of the other
 * branches returns once applied, so lower branches are skipped. The sampledPose buffer is filled
 * by ClientCastAnimations.sample and read by applyClip and part. Every pose blends in with
 * INOUTSINE by a progress, fade or fixed weight.
 */
package br.com.calrarex.strange.client;

import br.com.calrarex.strange.animation.SkillAnimationCatalogue;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.service.DarkholdService;
import br.com.calrarex.strange.service.MysticCombatService;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.util.Easing;

public final class HeroCombatAnimation extends PalladiumAnimation {
	/**
	 * One buffer per animation instance, refilled on every sampled frame; layout is three
	 * rotations each for main arm (0), off arm (3), main leg (6), off leg (9), chest (12), then
	 * the blend weight at index 15.
	 */
	private final float[] sampledPose = new float[16];

	public HeroCombatAnimation() {
		super(1200);
	}

	@Override
	public void animate(PalladiumAnimation.Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, PalladiumAnimation.FirstPersonContext first, float partialTicks) {
		final var persistentData = player.getPersistentData();
		// The calrarexCloneStepAssist flag suppresses the shield pose even while shielding.
		if (!persistentData.m_128471_("calrarexCloneStepAssist") && MysticCombatService.isShielding(player)) {
			// The shield formation progress is the blend weight, so the pose grows in as the
			// shield forms instead of snapping.
			var progress = MysticCombatService.getShieldFormation(player, partialTicks);
			// First person uses a fixed arm offset and angles; third person copies the X and Y
			// rotation of model.f_102808_, less a quarter turn on X.
			if (first.firstPerson()) {
				builder.get(PlayerModelPart.RIGHT_ARM)
						.setY(-1)
						.setX(-5)
						.setZ(4)
						.setXRotShortestDegrees(-8.5F)
						.setYRotShortestDegrees(-32.5F)
						.setZRotShortestDegrees(-33)
						.animate(Easing.INOUTSINE, progress);
			} else {
				builder.get(PlayerModelPart.RIGHT_ARM)
						.setXRotShortest(model.f_102808_.f_104203_ - (float) Math.PI / 2F)
						.setYRotShortest(model.f_102808_.f_104204_)
						.setZRotShortestDegrees(0)
						.animate(Easing.INOUTSINE, progress);
				builder.get(PlayerModelPart.LEFT_ARM)
						.setXRotShortestDegrees(-12)
						.setYRotShortestDegrees(0)
						.setZRotShortestDegrees(-5)
						.animate(Easing.INOUTSINE, progress);
			}
			return;
		}

		// This branch has no return, so the sampled clip, whip and cast branches below still run
		// on the same frame.
		if (DarkholdService.isBookDisplayed(player) && player.m_21206_().m_41619_()) {
			// Any arm other than LEFT counts as right-handed, and the book goes on the opposite
			// arm, with the Y and Z angles flipped in sign to match.
			var rightHanded = player.m_5737_() != HumanoidArm.LEFT;
			builder.get(rightHanded ? PlayerModelPart.LEFT_ARM : PlayerModelPart.RIGHT_ARM)
					.setXRotShortestDegrees(first.firstPerson() ? -18 : -72)
					.setYRotShortestDegrees(rightHanded ? 14 : -14)
					.setZRotShortestDegrees(rightHanded ? -8 : 8)
					.animate(Easing.INOUTSINE, 1);
		}

		// sample returns true while a cast clip is playing; if SkillAnimationCatalogue.clip
		// returns null for the stored action, applyClip draws nothing but this branch still
		// returns, so no later pose shows.
		if (ClientCastAnimations.sample(player, partialTicks, sampledPose)) {
			var actionId = persistentData.m_128461_("strangeartsCastAction");
			applyClip(builder, player, model, first, SkillAnimationCatalogue.clip(actionId), sampledPose);
			return;
		}

		var gameTime = player.m_9236_().m_46467_();
		// Strict comparison, so the pose ends on the tick stored in calrarexWhipPoseUntil.
		if (persistentData.m_128454_("calrarexWhipPoseUntil") > gameTime) {
			if (first.firstPerson()) {
				builder.get(PlayerModelPart.RIGHT_ARM)
						.setY(-1)
						.setX(-5)
						.setZ(4)
						.setXRotShortestDegrees(-8.5F)
						.setYRotShortestDegrees(-32.5F)
						.setZRotShortestDegrees(-33)
						.animate(Easing.INOUTSINE, 1);
			} else {
				builder.get(PlayerModelPart.RIGHT_ARM)
						.setXRotShortest(model.f_102808_.f_104203_ - (float) Math.PI / 2F)
						.setYRotShortest(model.f_102808_.f_104204_)
						.setZRotShortestDegrees(0)
						.animate(Easing.INOUTSINE, 1);
			}
			// Unlike the shield pose, the left arm is set in both views here, and every part uses
			// full weight 1.
			builder.get(PlayerModelPart.LEFT_ARM)
					.setXRotShortestDegrees(-12)
					.setYRotShortestDegrees(0)
					.setZRotShortestDegrees(-5)
					.animate(Easing.INOUTSINE, 1);
			return;
		}

		// A stored end tick at or before gameTime means no cast pose is active, e.g. until 100 at
		// tick 100 goes to flight.
		if (persistentData.m_128454_("calrarexCastPoseUntil") <= gameTime) {
			applyFlight(builder, player, first, partialTicks);
			return;
		}

		var castPoseKind = persistentData.m_128451_("calrarexCastPoseKind");
		// The stored fade is clamped, so 1.4 becomes 1 and -0.2 becomes 0 before it is used as a
		// blend weight.
		var castPoseFade = Mth.m_14036_(persistentData.m_128457_("calrarexCastPoseFade"), 0, 1);
		if (castPoseKind == HeroEffectEntity.VENOM_FIST
				|| castPoseKind == HeroEffectEntity.PANTHER_CLAWS) {
			// The lead arm is the player's main arm, so left-handed players punch or claw with the
			// left.
			var leadArm = player.m_5737_() == HumanoidArm.LEFT ? PlayerModelPart.LEFT_ARM : PlayerModelPart.RIGHT_ARM;
			if (first.firstPerson()) {
				builder.get(leadArm)
						.setY(-1)
						.setZ(4)
						.setXRotShortestDegrees(-12)
						.setYRotShortestDegrees(-25)
						.animate(Easing.INOUTSINE, castPoseFade);
				return;
			}

			builder.get(leadArm)
					.setXRotShortest(model.f_102808_.f_104203_ - (float) Math.PI / 2F)
					.setYRotShortest(model.f_102808_.f_104204_)
					.animate(Easing.INOUTSINE, castPoseFade);
			return;
		}

		// This kind only poses in third person; in first person it falls through to the remaining
		// kind checks.
		if (castPoseKind == HeroEffectEntity.PANTHER_POUNCE
				&& !first.firstPerson()) {
			builder.get(PlayerModelPart.RIGHT_ARM)
					.setXRotShortestDegrees(-105)
					.setZRotShortestDegrees(18)
					.animate(Easing.INOUTSINE, castPoseFade);
			builder.get(PlayerModelPart.LEFT_ARM)
					.setXRotShortestDegrees(-105)
					.setZRotShortestDegrees(-18)
					.animate(Easing.INOUTSINE, castPoseFade);
			builder.get(PlayerModelPart.RIGHT_LEG)
					.setXRotShortestDegrees(-35)
					.animate(Easing.INOUTSINE, castPoseFade);
			builder.get(PlayerModelPart.LEFT_LEG)
					.setXRotShortestDegrees(28)
					.animate(Easing.INOUTSINE, castPoseFade);
			return;
		}

		// Applied in both views, with the two arms mirrored on Z.
		if (castPoseKind == HeroEffectEntity.IKARIS_BURST) {
			builder.get(PlayerModelPart.RIGHT_ARM)
					.setXRotShortestDegrees(-62)
					.setZRotShortestDegrees(62)
					.animate(Easing.INOUTSINE, castPoseFade);
			builder.get(PlayerModelPart.LEFT_ARM)
					.setXRotShortestDegrees(-62)
					.setZRotShortestDegrees(-62)
					.animate(Easing.INOUTSINE, castPoseFade);
			return;
		}

		// Third person only, like the pounce, since it moves the legs.
		if (castPoseKind == HeroEffectEntity.IRON_FIST_KICK
				&& !first.firstPerson()) {
			builder.get(PlayerModelPart.RIGHT_LEG)
					.setXRotShortestDegrees(-82)
					.setYRotShortestDegrees(-12)
					.animate(Easing.INOUTSINE, castPoseFade);
			builder.get(PlayerModelPart.LEFT_LEG)
					.setXRotShortestDegrees(16)
					.animate(Easing.INOUTSINE, castPoseFade);
			builder.get(PlayerModelPart.RIGHT_ARM)
					.setXRotShortestDegrees(-48)
					.setZRotShortestDegrees(25)
					.animate(Easing.INOUTSINE, castPoseFade);
			builder.get(PlayerModelPart.LEFT_ARM)
					.setXRotShortestDegrees(-63)
					.setZRotShortestDegrees(-24)
					.animate(Easing.INOUTSINE, castPoseFade);
			return;
		}

		if (castPoseKind == HeroEffectEntity.IRON_FIST_CHARGE
				|| castPoseKind == HeroEffectEntity.IRON_FIST_HEAL
				|| castPoseKind == HeroEffectEntity.WARLOCK_COCOON) {
			builder.get(PlayerModelPart.RIGHT_ARM)
					.setXRotShortestDegrees(-68)
					.setYRotShortestDegrees(-32)
					.animate(Easing.INOUTSINE, castPoseFade);
			builder.get(PlayerModelPart.LEFT_ARM)
					.setXRotShortestDegrees(-68)
					.setYRotShortestDegrees(32)
					.animate(Easing.INOUTSINE, castPoseFade);
			return;
		}

		// Kinds not matched by any check here leave the model without a cast pose.
		if (
				castPoseKind == HeroEffectEntity.IRON_FIST_FOCUS
						|| castPoseKind == HeroEffectEntity.IRON_FIST_WAVE
						|| castPoseKind == HeroEffectEntity.LOKI_GRIP
						|| castPoseKind == HeroEffectEntity.LOKI_FROST
						|| castPoseKind == HeroEffectEntity.WARLOCK_GRAVITY) {
			var leftHanded = player.m_5737_() == HumanoidArm.LEFT;
			var arm = leftHanded ? PlayerModelPart.LEFT_ARM : PlayerModelPart.RIGHT_ARM;
			var offArm = leftHanded ? PlayerModelPart.RIGHT_ARM : PlayerModelPart.LEFT_ARM;
			if (first.firstPerson()) {
				builder.get(arm)
						.setY(-1)
						.setX(leftHanded ? 5 : -5)
						.setZ(4)
						.setXRotShortestDegrees(-8.5F)
						.setYRotShortestDegrees(leftHanded ? 32.5F : -32.5F)
						.setZRotShortestDegrees(leftHanded ? 33 : -33)
						.animate(Easing.INOUTSINE, castPoseFade);
				return;
			}

			builder.get(arm)
					.setXRotShortest(model.f_102808_.f_104203_ - (float) Math.PI / 2F)
					.setYRotShortest(model.f_102808_.f_104204_)
					.animate(Easing.INOUTSINE, castPoseFade);
			builder.get(offArm)
					.setXRotShortestDegrees(-28)
					.setYRotShortestDegrees(leftHanded ? -18 : 18)
					.animate(Easing.INOUTSINE, castPoseFade);
		}
	}

	/**
	 * Draws a sampled clip pose, mirroring Y and Z rotations for left-handed players. A null clip
	 * draws nothing. In first person, aimed clips use the fixed aiming offset and other clips
	 * scale the sampled main-arm angles down, e.g. pose[0] of -90 gives -25.2 degrees. In third
	 * person an aimed main arm copies model.f_102808_ instead of the sample. The chest only moves
	 * when not aimed. Legs move only when clip.legs() holds and both player.m_20159_() and
	 * player.m_21255_() are false.
	 */
	private static void applyClip(PalladiumAnimation.Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, PalladiumAnimation.FirstPersonContext first, SkillAnimationCatalogue.Clip clip, float[] pose) {
		if (clip == null) {
			return;
		}
		var leftHanded = player.m_5737_() == HumanoidArm.LEFT;
		var main = leftHanded ? PlayerModelPart.LEFT_ARM : PlayerModelPart.RIGHT_ARM;
		var off = leftHanded ? PlayerModelPart.RIGHT_ARM : PlayerModelPart.LEFT_ARM;
		// Multiplying by -1 mirrors a pose for left-handed players, e.g. a sampled Y of 20 becomes
		// -20.
		float mirror = leftHanded ? -1F : 1F;
		// Every part in the clip shares this sampled weight.
		float w = pose[15];
		if (first.firstPerson()) {
			if (clip.aimed()) {
				builder.get(main).setY(-1).setX(leftHanded ? 5 : -5).setZ(4)
						.setXRotShortestDegrees(-8.5F)
						.setYRotShortestDegrees(leftHanded ? 32.5F : -32.5F)
						.setZRotShortestDegrees(leftHanded ? 33 : -33)
						.animate(Easing.INOUTSINE, w);
			} else {
				builder.get(main).setY(-0.6F).setX(leftHanded ? 3 : -3).setZ(2.5F)
						.setXRotShortestDegrees(pose[0] * 0.28F)
						.setYRotShortestDegrees(pose[1] * mirror * 0.42F)
						.setZRotShortestDegrees(pose[2] * mirror * 0.4F)
						.animate(Easing.INOUTSINE, w);
			}
			// The off arm is posed in first person whether or not the clip is aimed.
			builder.get(off).setY(-0.5F).setZ(2)
					.setXRotShortestDegrees(pose[3] * 0.26F)
					.setYRotShortestDegrees(pose[4] * mirror * 0.42F)
					.setZRotShortestDegrees(pose[5] * mirror * 0.4F)
					.animate(Easing.INOUTSINE, w);
			return;
		}

		if (clip.aimed()) {
			builder.get(main)
					.setXRotShortest(model.f_102808_.f_104203_ - (float) Math.PI / 2F)
					.setYRotShortest(model.f_102808_.f_104204_)
					.setZRotShortestDegrees(0)
					.animate(Easing.INOUTSINE, w);
		} else {
			part(builder, main, pose, 0, mirror, w);
		}
		part(builder, off, pose, 3, mirror, w);
		if (!clip.aimed()) {
			// Chest runs at 65% of the clip weight, e.g. w 0.8 gives 0.52.
			part(builder, PlayerModelPart.CHEST, pose, 12, mirror, w * 0.65F);
		}
		if (clip.legs() && !player.m_20159_() && !player.m_21255_()) {
			part(builder, leftHanded ? PlayerModelPart.LEFT_LEG : PlayerModelPart.RIGHT_LEG, pose, 6, mirror, w);
			part(builder, leftHanded ? PlayerModelPart.RIGHT_LEG : PlayerModelPart.LEFT_LEG, pose, 9, mirror, w);
		}
	}

	/**
	 * Reads three consecutive floats from offset as X, Y, Z degrees; only Y and Z take the mirror
	 * sign, so offset 6 uses pose[6..8] and X keeps its sign.
	 */
	private static void part(PalladiumAnimation.Builder builder, PlayerModelPart part, float[] pose, int offset, float mirror, float w) {
		builder.get(part)
				.setXRotShortestDegrees(pose[offset])
				.setYRotShortestDegrees(pose[offset + 1] * mirror)
				.setZRotShortestDegrees(pose[offset + 2] * mirror)
				.animate(Easing.INOUTSINE, w);
	}

	/**
	 * Applies a flight arm pose chosen by the strangeartsFlightPose profile. It skips first
	 * person, an empty profile, a false player.m_150110_().f_35935_ and a true player.m_20159_().
	 * Known profiles get their own angles and weights. Any other non-empty profile gets the
	 * default pose at weight 0.45.
	 */
	private static void applyFlight(PalladiumAnimation.Builder builder, AbstractClientPlayer player, PalladiumAnimation.FirstPersonContext first, float partialTicks) {
		var profile = player.getPersistentData().m_128461_("strangeartsFlightPose");
		if (first.firstPerson() || profile.isEmpty() || !player.m_150110_().f_35935_ || player.m_20159_()) {
			return;
		}

		// The sway is at most ±1.5 degrees and repeats about every 63 ticks (2π / 0.1); arms take
		// it with opposite signs so they move against each other.
		var phase = (float) Math.sin((player.f_19797_ + partialTicks) * 0.1F) * 1.5F;
		if (profile.equals("ikaris")) {
			builder.get(PlayerModelPart.RIGHT_ARM)
					.setXRotShortestDegrees(-172 + phase)
					.setZRotShortestDegrees(4)
					.animate(Easing.INOUTSINE, 0.75F);
			builder.get(PlayerModelPart.LEFT_ARM)
					.setXRotShortestDegrees(-20 - phase)
					.setZRotShortestDegrees(-10)
					.animate(Easing.INOUTSINE, 0.65F);
			return;
		}

		if (profile.equals("adam")) {
			builder.get(PlayerModelPart.RIGHT_ARM)
					.setXRotShortestDegrees(12 + phase)
					.setZRotShortestDegrees(20)
					.animate(Easing.INOUTSINE, 0.65F);
			builder.get(PlayerModelPart.LEFT_ARM)
					.setXRotShortestDegrees(12 - phase)
					.setZRotShortestDegrees(-20)
					.animate(Easing.INOUTSINE, 0.65F);
			return;
		}

		if (profile.equals("loki")) {
			builder.get(PlayerModelPart.RIGHT_ARM)
					.setXRotShortestDegrees(-55 + phase)
					.setZRotShortestDegrees(14)
					.animate(Easing.INOUTSINE, 0.5F);
			builder.get(PlayerModelPart.LEFT_ARM)
					.setXRotShortestDegrees(9 - phase)
					.setZRotShortestDegrees(-12)
					.animate(Easing.INOUTSINE, 0.5F);
			return;
		}

		builder.get(PlayerModelPart.RIGHT_ARM)
				.setXRotShortestDegrees(12 + phase)
				.setZRotShortestDegrees(12)
				.animate(Easing.INOUTSINE, 0.45F);
		builder.get(PlayerModelPart.LEFT_ARM)
				.setXRotShortestDegrees(12 - phase)
				.setZRotShortestDegrees(-12)
				.animate(Easing.INOUTSINE, 0.45F);
	}
}
