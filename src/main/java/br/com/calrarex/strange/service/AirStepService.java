/*
 * Gives a server player a limited run of mid-air steps, kept in the player's persistent data, and
 * clears them again when the player lands. tryStep checks the gates, counts the step, sets the
 * upward velocity, adds an effect, a speed bonus and fall protection, and then shows seals,
 * particles and a sound. Every decoy clone the player owns within 48 blocks allows one step beyond
 * the base five and takes over the visuals for that step. resetIfGrounded, which callers run for a
 * player on the ground, and toggle on a grounded player both call reset, which clears the count,
 * the flags and the bonus.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.MysticStepSealEntity;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.AirStepImpulseMessage;
import br.com.calrarex.strange.registry.ModEntities;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.SuperpowerUtil;

public final class AirStepService {
    /**
     * Superpower id that toggle requires before it changes the enabled flag.
     */
    private static final ResourceLocation STRANGE =
            ResourceLocation.fromNamespaceAndPath("strangearts", "strange");
    /**
     * Persistent-data key for the number of steps used since the last reset.
     */
    private static final String STEPS = "calrarexAirSteps";
    /**
     * Set on every step and cleared only by reset; read through hasFallProtection, including while
     * the player is on the ground before a reset.
     */
    private static final String FALL_PROTECTION = "calrarexAirStepFallProtection";
    /**
     * Records that tryStep applied the effect, so reset removes it only in that case.
     */
    private static final String STEP_SLOW_FALLING = "calrarexAirStepSlowFalling";
    /**
     * Absent means enabled; see isEnabled.
     */
    private static final String ENABLED = "calrarexAirStepsEnabled";
    private static final int BASE_MAX_STEPS = 5;
    /**
     * A fixed UUID lets each step replace the previous speed modifier and lets reset remove it by
     * the same id.
     */
    private static final UUID STEP_SPEED_MODIFIER =
            UUID.fromString("db77043f-2dc3-4e91-9c7d-f2174c29fd66");

    private AirStepService() {}

    public static void tryStep(ServerPlayer player) {
        // The dampened check runs before any state is read, so a dampened attempt changes nothing.
        if (DampenedCompat.isActionDampened(player, "air_step")) return;
        if (!isEnabled(player) || !ProgressionService.unlocked(player, "learn_steps")
                || player.m_20096_() || player.m_150110_().f_35935_ || player.m_21255_()
                || player.m_20159_() || player.m_20072_()) return;
        // Counts the player's own decoy clones within 48 blocks of the bounding box, leaving out
        // Loki decoys and clones that are closing; each one raises the step limit by one.
        List<AstralBodyEntity> clones = player.m_284548_().m_6443_(
                AstralBodyEntity.class, player.m_20191_().m_82400_(48.0),
                clone -> clone.isDecoy() && !clone.isLokiDecoy() && !clone.isClosing()
                && clone.getOwnerId().filter(player.m_20148_()::equals).isPresent());
        // A missing key reads as 0. With two clones the limit is 7, so when used is already 7 the
        // call returns before anything changes.
        int used = player.getPersistentData().m_128451_(STEPS);
        if (used >= BASE_MAX_STEPS + clones.size()) return;
        int completedSteps = used + 1;
        player.getPersistentData().m_128405_(STEPS, completedSteps);
        player.getPersistentData().m_128379_(FALL_PROTECTION, true);
        player.getPersistentData().m_128379_(STEP_SLOW_FALLING, true);
        Vec3 motion = player.m_20184_();
        // Keeps horizontal motion and sets vertical speed to 0.48, the same value sent to the
        // client below; the fall distance is then zeroed so earlier falling is not counted.
        player.m_20334_(motion.f_82479_, 0.48, motion.f_82481_);
        player.f_19789_ = 0.0f;
        // Lasts 1200 ticks at amplifier 0 with particles hidden; reset removes it when
        // STEP_SLOW_FALLING is set.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 1200, 0, false, false, true));
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            // The old modifier is removed first because adding a second one with the same UUID is
            // not allowed. The bonus grows with the step count: step 3 adds 3 × 0.05 = 0.15 to the
            // base value.
            speed.m_22120_(STEP_SPEED_MODIFIER);
            speed.m_22118_(new AttributeModifier(
                    STEP_SPEED_MODIFIER, "Strange air step speed", completedSteps * 0.05,
                    AttributeModifier.Operation.ADDITION));
        }
        StrangeNetwork.sendTo(player, new AirStepImpulseMessage(0.48));
        CastAnimationService.pulse(player, "air_step");
        // Steps beyond the base limit are each granted by one nearby decoy clone.
        boolean cloneAssisted = completedSteps > BASE_MAX_STEPS;
        if (cloneAssisted) {
            // Ordering by entity id makes the assisting clone predictable: step 6 goes to the first
            // clone, step 7 to the second.
            clones.sort(Comparator.comparingInt(Entity::m_19879_));
            // Since used is below BASE_MAX_STEPS + clones.size(), completedSteps is at most that
            // sum and the index stays inside the sorted list.
            int assistIndex = completedSteps - BASE_MAX_STEPS - 1;
            if (assistIndex >= 0 && assistIndex < clones.size()) {
                clones.get(assistIndex).assistAirStep(player);
            }
        } else {
            // On base steps the seal appears under the player, and every clone copies the step
            // with its own seal and a smaller puff of particles.
            spawnSeal(player, -0.12);
            for (AstralBodyEntity clone : clones) {
                clone.imitateAirStep();
                spawnSeal(clone, -0.12);
                player.m_284548_().m_8767_(
                        MagicStyle.particle(player, ParticleTypes.f_175830_),
                        clone.m_20185_(), clone.m_20186_() - 0.05, clone.m_20189_(), 7,
                        0.24, 0.02, 0.24, 0.025);
            }
        }
        player.m_284548_().m_8767_(MagicStyle.particle(player, ParticleTypes.f_175830_),
                player.m_20185_(), player.m_20186_() - 0.05, player.m_20189_(), 12,
                0.30, 0.025, 0.30, 0.035);
        // Pitch rises with each step: the first plays at 1.35 and the fifth at 1.35 + 4 × 0.07 =
        // 1.63.
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.62f, 1.35f + used * 0.07f);
    }

    public static boolean isEnabled(ServerPlayer player) {
        // True when the key was never written, otherwise the stored flag.
        return !player.getPersistentData().m_128441_(ENABLED)
                || player.getPersistentData().m_128471_(ENABLED);
    }

    /**
     * Flips the enabled flag for players with the Strange power and reports the new state in the
     * action bar.
     */
    public static void toggle(ServerPlayer player) {
        if (!SuperpowerUtil.hasSuperpower(player, STRANGE)) return;
        boolean enabled = !isEnabled(player);
        player.getPersistentData().m_128379_(ENABLED, enabled);
        // While the player is airborne the step state is kept, and resetIfGrounded is left to clear it.
        if (!enabled && player.m_20096_()) reset(player);
        player.m_5661_(Component.m_237115_(enabled
                ? "message.calrarex.air_steps.enabled" : "message.calrarex.air_steps.disabled"), true);
    }

    public static void resetIfGrounded(ServerPlayer player) {
        // Returns at once while airborne or when no step has been used, so a grounded player with
        // no steps is left alone.
        if (!player.m_20096_() || player.getPersistentData().m_128451_(STEPS) == 0) return;
        reset(player);
    }

    private static void reset(ServerPlayer player) {
        player.getPersistentData().m_128473_(STEPS);
        player.getPersistentData().m_128473_(FALL_PROTECTION);
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(STEP_SPEED_MODIFIER);
        // The effect is removed only when this service marked it, and the mark is cleared along
        // with it.
        if (player.getPersistentData().m_128471_(STEP_SLOW_FALLING)) {
            player.m_21195_(MobEffects.f_19591_);
            player.getPersistentData().m_128473_(STEP_SLOW_FALLING);
        }
    }

    /**
     * Works on any living entity and reads false once reset has cleared the key.
     */
    public static boolean hasFallProtection(LivingEntity entity) {
        return entity.getPersistentData().m_128471_(FALL_PROTECTION);
    }

    /**
     * Plays the assist visuals at the clone's owner, who is looked up by UUID in the clone's
     * level; nothing happens on the client or when the owner is not in that level.
     */
    public static void spawnAssistSeal(AstralBodyEntity clone) {
        if (!(clone.m_9236_() instanceof ServerLevel level)) return;
        Player owner = clone.getOwnerId()
                .map(level::m_46003_).orElse(null);
        if (owner == null) return;
        spawnSeal(owner, -0.12);
        level.m_8767_(MagicStyle.particle(owner, ParticleTypes.f_175830_),
                owner.m_20185_(), owner.m_20186_() - 0.05, owner.m_20189_(), 14,
                0.30, 0.04, 0.30, 0.045);
    }

    /**
     * Places a seal at the entity's position plus yOffset, turned to its yaw, in dark style when
     * the entity uses dark magic; if the entity type cannot create one, nothing is spawned.
     */
    private static void spawnSeal(Entity entity, double yOffset) {
        MysticStepSealEntity seal = ModEntities.MYSTIC_STEP_SEAL.get().m_20615_(entity.m_9236_());
        if (seal == null) return;
        seal.setDarkMagic(MagicStyle.isDark(entity));
        seal.m_7678_(entity.m_20185_(), entity.m_20186_() + yOffset, entity.m_20189_(), entity.m_146908_(), 0.0f);
        entity.m_9236_().m_7967_(seal);
    }
}
