/*
 * Runs the Darkhold book's abilities on the server. cast is the entry point: it gates the action,
 * then either opens the dreamwalk target picker or dispatches to a cast method whose boolean says
 * whether anything was hit. From that result it picks the animation, the cooldown or the no-target
 * message. applyCooldown keeps two cooldowns in step: a per-action expiry tick in the caster's
 * persistent data, which the gates read, and the ability's own cooldown. Dark telekinesis is held,
 * so cast only sets a flag, and endTelekinesis later clears it, releases the grab and starts the
 * cooldown.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.animation.SkillAnimationCatalogue;
import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.MysticBoltEntity;
import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.OpenDreamwalkScreenMessage;
import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.registry.ModItems;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

import top.theillusivec4.curios.api.CuriosApi;

public final class DarkholdService {
    /**
     * Power id used for every ability lookup in this class.
     */
    private static final ResourceLocation DARKHOLD_POWER = ResourceLocation.fromNamespaceAndPath("strangearts", "darkhold");

    private DarkholdService() {
    }

    /**
     * True only when the book is in its slot and the holding_book ability entry exists and is
     * enabled.
     */
    public static boolean isBookDisplayed(LivingEntity entity) {
        if (!hasEquipped(entity)) return false;
        AbilityInstance entry = new AbilityReference(DARKHOLD_POWER, "holding_book").getEntry(entity);
        return entry != null && entry.isEnabled();
    }

    /**
     * Takes the first Darkhold curio found and accepts it only in the slot named darkhold; false
     * when the entity has no curios inventory.
     */
    public static boolean hasEquipped(LivingEntity entity) {
        return CuriosApi.getCuriosInventory(entity)
                .map(curios -> curios.findFirstCurio(ModItems.DARKHOLD.get())
                        .filter(slot -> "darkhold".equals(slot.slotContext().identifier()))
                        .isPresent())
                .orElse(false);
    }

    /**
     * Gate order: dampening, equipped book and the spectator check, whip lock, unlocked ability,
     * then cooldown. All fail silently.
     */
    public static void cast(ServerPlayer caster, String action) {
        if (DampenedCompat.isActionDampened(caster, action)) return;
        if (!hasEquipped(caster) || caster.m_5833_()) return;
        // Blocked while the stored whip-lock tick is still ahead of the current tick.
        if (caster.getPersistentData().m_128454_("calrarexWhipLockedUntil") > caster.m_9236_().m_46467_()) return;

        AbilityInstance entry = new AbilityReference(DARKHOLD_POWER, action).getEntry(caster);
        if (entry == null || !entry.isUnlocked()) return;
        long now = caster.m_9236_().m_46467_();
        // Each action keeps its own expiry tick, so one action's cooldown never blocks another.
        String tag = "calrarexDarkholdCooldown_" + action;
        if (caster.getPersistentData().m_128454_(tag) > now) return;

        // Here dreamwalk only opens the picker and sets no cooldown; beginDreamwalk takes a chosen
        // target id and applies the 600-tick cooldown itself.
        if (action.equals("dreamwalk")) {
            // Excludes the caster, players who are not alive and occupied players. An
            // empty list is still sent.
            List<OpenDreamwalkScreenMessage.Target> candidates = caster.f_8924_.m_6846_().m_11314_().stream()
                    .filter(player -> player != caster && player.m_6084_() && !PossessionService.isOccupied(player))
                    .map(player -> new OpenDreamwalkScreenMessage.Target(player.m_20148_(),
                            player.m_36316_().getName(),
                            player.m_9236_().m_46472_().m_135782_().toString()))
                    .toList();
            StrangeNetwork.sendTo(caster, new OpenDreamwalkScreenMessage(candidates));
            return;
        }

        int cooldown = switch (action) {
            case "dark_telekinesis" -> 300;
            case "abyssal_lance" -> 360;
            case "dreamwalk" -> 600;
            case "souls_of_the_damned" -> 600;
            case "chaos_hex" -> 240;
            case "reality_rupture" -> 500;
            case "void_devour" -> 900;
            default -> 0;
        };
        // A zero value marks an action without a cast method here, which ends silently.
        if (cooldown == 0) return;
        boolean connected = switch (action) {
            case "dark_telekinesis" -> castTelekinesis(caster);
            case "souls_of_the_damned" -> castSoulsOfTheDamned(caster);
            case "chaos_hex" -> castChaosHex(caster);
            case "abyssal_lance" -> castAbyssalLance(caster);
            case "reality_rupture" -> castRealityRupture(caster);
            case "void_devour" -> castVoidDevour(caster);
            default -> false;
        };
        // Telekinesis animates held for 300 ticks, the same length as its grab; the other actions
        // use the catalogue duration as a one-shot.
        if (connected) {
            CastAnimationService.start(caster, action,
                    "dark_telekinesis".equals(action) ? 300 : SkillAnimationCatalogue.duration(action),
                    "dark_telekinesis".equals(action));
        }
        // Telekinesis sets the held flag and leaves its cooldown to endTelekinesis, and abyssal
        // lance gets no cooldown here. Any other hit starts its cooldown now, while a miss only
        // messages the caster, so a miss never costs a cooldown.
        if (connected && action.equals("dark_telekinesis")) {
            caster.getPersistentData().m_128379_("calrarexHeldDarkGrab", true);
        } else if (connected && !action.equals("abyssal_lance")) {
            applyCooldown(caster, action, cooldown);
        } else if (!connected) {
            caster.m_5661_(Component.m_237115_("message.calrarex.no_target"), true);
        }
    }

    /**
     * Does nothing unless the held flag is set, so repeated calls apply the cooldown only once.
     */
    public static void endTelekinesis(ServerPlayer caster) {
        if (!caster.getPersistentData().m_128471_("calrarexHeldDarkGrab")) return;
        caster.getPersistentData().m_128473_("calrarexHeldDarkGrab");
        CastAnimationService.stop(caster, "dark_telekinesis");
        RemoteGrabService.release(caster);
        applyCooldown(caster, "dark_telekinesis", 300);
    }

    /**
     * Writes the expiry tick that the gates read and, when the ability entry exists, starts its
     * own cooldown of the same length.
     */
    public static void applyCooldown(ServerPlayer caster, String action, int ticks) {
        caster.getPersistentData().m_128356_(
                "calrarexDarkholdCooldown_" + action,
                caster.m_9236_().m_46467_() + ticks
        );
        AbilityInstance entry = new AbilityReference(DARKHOLD_POWER, action).getEntry(caster);
        if (entry != null) entry.startCooldown(caster, ticks);
    }

    /**
     * Needs a living target within 32 blocks and a grab that RemoteGrabService accepts for 300
     * ticks; only then do the construct, 18 damage and sound follow, so a refused grab leaves the
     * target untouched.
     */
    private static boolean castTelekinesis(ServerPlayer caster) {
        LivingEntity target = MysticCombatService.raycastLiving(caster, 32.0);
        if (target == null) return false;
        if (!RemoteGrabService.start(caster, target, 300)) return false;
        long until = caster.m_9236_().m_46467_() + 300L;
        spawnConstruct(caster, target, MysticConstructEntity.DARKHOLD_TELEKINESIS, until);
        target.f_19802_ = 0;
        SkillDamageService.hurt(target, caster.m_269291_().m_269104_(caster, caster), 18.0F);
        caster.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_11867_,
                SoundSource.PLAYERS, 0.8F, 0.6F);
        return true;
    }

    /**
     * Raycast variant: aims within 32 blocks and messages the caster on a miss instead of
     * returning a result.
     */
    public static void castDreamwalk(ServerPlayer caster) {
        LivingEntity target = MysticCombatService.raycastLiving(caster, 32.0);
        if (target == null) {
            caster.m_5661_(Component.m_237115_("message.calrarex.no_target"), true);
            return;
        }

        AstralProjectionService.dreamwalk(caster, target);
    }

    /**
     * Repeats cast's gates for dreamwalk and also refuses a caster who is already possessing. The
     * chosen target must be online, pass the state check and not be the caster. Animation and
     * cooldown follow only when possession starts.
     */
    public static void beginDreamwalk(ServerPlayer caster, UUID targetId) {
        if (DampenedCompat.isActionDampened(caster, "dreamwalk")) return;
        if (!hasEquipped(caster) || caster.m_5833_() || PossessionService.isPossessing(caster)) return;
        if (caster.getPersistentData().m_128454_("calrarexWhipLockedUntil") > caster.m_9236_().m_46467_()) return;
        AbilityInstance entry = new AbilityReference(DARKHOLD_POWER, "dreamwalk").getEntry(caster);
        if (entry == null || !entry.isUnlocked()) return;
        long now = caster.m_9236_().m_46467_();
        if (caster.getPersistentData().m_128454_("calrarexDarkholdCooldown_dreamwalk") > now) return;
        ServerPlayer target = caster.f_8924_.m_6846_().m_11259_(targetId);
        if (target == null || !target.m_6084_() || target == caster) return;
        if (PossessionService.start(caster, target)) {
            CastAnimationService.pulse(caster, "dreamwalk");
            applyCooldown(caster, "dreamwalk", 600);
        }
    }

    /**
     * Hits every living entity except the caster and astral bodies that lies within 12 blocks and
     * passes the caster's final check. The box inflated by 12 is a prefilter, and the
     * squared-distance test (144 = 12²) trims its corners. An empty list returns false with no
     * construct.
     */
    public static boolean castSoulsOfTheDamned(ServerPlayer caster) {
        ServerLevel level = caster.m_284548_();
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                caster.m_20191_().m_82400_(12.0),
                entity -> entity != caster && entity.m_6084_()
                        && !(entity instanceof AstralBodyEntity)
                        && caster.m_20280_(entity) <= 144.0
                        && caster.m_142582_(entity));
        if (targets.isEmpty()) return false;
        // The construct lasts 100 ticks and is anchored on the caster.
        long expiresAt = level.m_46467_() + 100L;
        spawnConstruct(caster, caster, MysticConstructEntity.DARKHOLD_SOULS, expiresAt);
        // Each target takes 20 damage plus three effects: one for 35 ticks at amplifier 0 and two
        // for 100 ticks at amplifier 2.
        for (LivingEntity target : targets) {
            target.f_19802_ = 0;
            SkillDamageService.hurt(target, caster.m_269291_().m_269104_(caster, caster), 20.0F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 35, 0, false, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 2, false, false, true));
        }
        level.m_8767_(MagicStyle.particle(caster, ParticleTypes.f_235898_), caster.m_20185_(), caster.m_20186_() + 1.0,
                caster.m_20189_(), 48, 2.8, 1.6, 2.8, 0.035);
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.85F, 0.68F);
        caster.m_5661_(Component.m_237115_("message.calrarex.darkhold.souls"), true);
        return true;
    }

    public static boolean castChaosHex(ServerPlayer caster) {
        LivingEntity target = MysticCombatService.raycastLiving(caster, 32.0);
        if (target == null) {
            caster.m_5661_(Component.m_237115_("message.calrarex.no_target"), true);
            return false;
        }
        ServerLevel level = caster.m_284548_();
        target.f_19802_ = 0;
        SkillDamageService.hurt(target, caster.m_269291_().m_269104_(caster, caster), 35.0F);
        // away is the unit direction from caster to target; its horizontal part times 1.35, plus
        // 0.42 upward, is added to the target's current motion.
        Vec3 away = target.m_20182_().m_82546_(caster.m_20182_()).m_82541_();
        target.m_20256_(target.m_20184_().m_82520_(away.f_82479_ * 1.35, 0.42, away.f_82481_ * 1.35));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 3, false, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 3, false, false, true));
        target.f_19864_ = true;
        spawnConstruct(caster, target, MysticConstructEntity.DARKHOLD_CHAOS_HEX, level.m_46467_() + 45L);
        level.m_8767_(MagicStyle.particle(caster, ParticleTypes.f_123799_), target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 36, 0.35, 0.65, 0.35, 0.02);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0F, 0.55F);
        caster.m_5661_(Component.m_237115_("message.calrarex.darkhold.chaos_hex"), true);
        return true;
    }

    /**
     * Reaches 48 blocks, and returns false only on no target or when the bolt cannot be created.
     */
    private static boolean castAbyssalLance(ServerPlayer caster) {
        LivingEntity target = MysticCombatService.raycastLiving(caster, 48.0);
        if (target == null) return false;
        // The bolt starts 0.9 along the look direction and 0.18 lower, and aims at 52% of the
        // target's height.
        Vec3 origin = caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(0.9)).m_82520_(0.0, -0.18, 0.0);
        Vec3 aim = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.52, 0.0).m_82546_(origin);
        MysticBoltEntity lance = ModEntities.MYSTIC_BOLT.get().m_20615_(caster.m_284548_());
        if (lance == null) return false;
        lance.launchAbyssalLance(caster, origin, aim);
        caster.m_284548_().m_7967_(lance);
        caster.m_284548_().m_5594_(null, caster.m_20183_(), SoundEvents.f_215772_,
                SoundSource.PLAYERS, 1.05F, 0.48F);
        return true;
    }

    /**
     * Hits everything living within 9 blocks of the focus, checked by the squared distance 81 =
     * 9², including the focus itself. Each is pushed away from the focus at 1.65 plus 0.62 upward.
     */
    private static boolean castRealityRupture(ServerPlayer caster) {
        LivingEntity focus = MysticCombatService.raycastLiving(caster, 48.0);
        if (focus == null) return false;
        ServerLevel level = caster.m_284548_();
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                focus.m_20191_().m_82400_(9.0),
                entity -> entity != caster && entity.m_6084_()
                        && !(entity instanceof AstralBodyEntity)
                        && entity.m_20280_(focus) <= 81.0)) {
            target.f_19802_ = 0;
            SkillDamageService.hurt(target, caster.m_269291_().m_269104_(caster, caster), 32.0F);
            Vec3 force = target.m_20182_().m_82546_(focus.m_20182_());
            // For the focus itself the offset is zero, so the up vector is used; after scaling,
            // its horizontal part is still zero, and only the 0.62 lift is added.
            if (force.m_82556_() < 0.01) force = new Vec3(0.0, 1.0, 0.0);
            force = force.m_82541_().m_82490_(1.65);
            target.m_20256_(target.m_20184_().m_82520_(force.f_82479_, 0.62, force.f_82481_));
            target.f_19864_ = true;
        }
        spawnConstruct(caster, focus, MysticConstructEntity.DARKHOLD_REALITY_RUPTURE, level.m_46467_() + 65L);
        level.m_5594_(null, focus.m_20183_(), SoundEvents.f_12377_.m_203334_(),
                SoundSource.PLAYERS, 1.35F, 0.52F);
        return true;
    }

    /**
     * The caster regains half of the health the target actually lost, at most 20. If 60 damage
     * takes 30 health, the caster gets 15; if it takes 50, the cap of 20 applies.
     */
    private static boolean castVoidDevour(ServerPlayer caster) {
        LivingEntity target = MysticCombatService.raycastLiving(caster, 48.0);
        if (target == null) return false;
        float before = target.m_21223_();
        target.f_19802_ = 0;
        SkillDamageService.hurt(target, caster.m_269291_().m_269104_(caster, caster), 60.0F);
        float dealt = Math.max(0.0F, before - target.m_21223_());
        caster.m_5634_(Math.min(20.0F, dealt * 0.5F));
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 140, 0, false, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 5, false, false, true));
        spawnConstruct(caster, target, MysticConstructEntity.DARKHOLD_VOID_DEVOUR, caster.m_9236_().m_46467_() + 80L);
        caster.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_215750_,
                SoundSource.PLAYERS, 1.2F, 0.44F);
        return true;
    }

    /**
     * Spawns a construct of the given kind tied to caster, target and expiry tick; if creation
     * returns null, nothing spawns and nothing is reported.
     */
    private static void spawnConstruct(ServerPlayer caster, LivingEntity target, int kind, long expiresAt) {
        MysticConstructEntity construct = ModEntities.MYSTIC_CONSTRUCT.get().m_20615_(caster.m_284548_());
        if (construct == null) return;
        construct.configure(kind, caster, target, expiresAt);
        caster.m_284548_().m_7967_(construct);
    }
}
