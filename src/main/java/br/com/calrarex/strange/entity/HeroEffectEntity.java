/*
 * Implements a short-lived, physics-free entity that carries one hero ability's visuals and
 * server-side effect, chosen by an integer kind. configure or configureMirror fills synced data:
 * the kind, the owner and target as both numeric id and UUID, an end point and an expiry game
 * time. The client reads that data for particles, cast animations and fade, and the same data is
 * written to and read from NBT. Each tick the server discards the effect when it expires, its
 * owner is dampened or gone, or a kind-specific condition fails; otherwise it drives Wanda ritual
 * callbacks, candle ignition and target tracking.
 */
package br.com.calrarex.strange.entity;

import br.com.calrarex.strange.client.ClientCastAnimations;
import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.compat.DampeningRules;
import br.com.calrarex.strange.registry.ModSounds;
import br.com.calrarex.strange.service.CandleSweep;
import br.com.calrarex.strange.service.DarkholdService;
import br.com.calrarex.strange.service.MirrorDimensionService;
import br.com.calrarex.strange.service.RitualMagic;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HeroEffectEntity extends Entity {

    /**
     * Candles still waiting to ignite, front first; null until queueCandles is called, and not
     * saved to NBT, so a reloaded effect ignites none.
     */
    private ArrayDeque<BlockPos> candles;
    /**
     * Lazily cached ground block; null means not yet looked up.
     */
    private BlockState groundVisual;

    /**
     * Scans the effect's own block and the four below it, five positions in all, for the first
     * non-air block with a non-empty collision shape, and caches it. If none is found it caches
     * air, and since air is not null the scan never runs again. Example: an effect at y 70 over
     * grass at y 68 checks 70 and 69, both air, then returns the grass at 68.
     */
    public BlockState groundVisual() {
        if (groundVisual == null) {
            groundVisual = Blocks.f_50016_.m_49966_();
            for (int i = 0; i < 5; i++) {
                BlockPos p = m_20183_().m_6625_(i);
                BlockState state = m_9236_().m_8055_(p);
                if (!state.m_60795_() && !state.m_60812_(m_9236_(), p).m_83281_()) {
                    groundVisual = state;
                    break;
                }
            }
        }
        return groundVisual;
    }

    /**
     * Kind ids are grouped in ranges that the tick logic relies on: below 20 counts as COSMIC
     * origin, 20 to 39 as MAGIC, 40 to 79 as GENETIC and 80 and up as MAGIC, while 80 to 91 are
     * gated as Wanda kinds. A new kind must be placed with these ranges in mind.
     */
    public static final int IKARIS_BEAM = 0;
    public static final int IKARIS_BURST = 1;
    public static final int IKARIS_STASIS = 2;
    public static final int IKARIS_SENSE = 3;
    public static final int IKARIS_OVERDRIVE = 4;
    public static final int IKARIS_IMPACT = 5;
    public static final int IKARIS_RECONSTRUCTION = 6;
    public static final int WARLOCK_BEAM = 10;
    public static final int WARLOCK_SHIELD = 11;
    public static final int WARLOCK_COCOON = 12;
    public static final int WARLOCK_GRAVITY = 13;
    public static final int WARLOCK_TELEPORT = 14;
    public static final int WARLOCK_FOREHEAD = 15;
    public static final int LOKI_GRIP = 20;
    public static final int LOKI_FROST = 21;
    public static final int LOKI_STEP = 22;
    public static final int LOKI_SWAP = 23;
    public static final int IRON_FIST_FOCUS = 30;
    public static final int IRON_FIST_KICK = 31;
    public static final int IRON_FIST_HEAL = 32;
    public static final int IRON_FIST_WAVE = 33;
    public static final int IRON_FIST_CHARGE = 34;
    public static final int JEAN_PSYCHIC_BEAM = 40;
    public static final int JEAN_PSYCHIC_SHOCK = 41;
    public static final int ROGUE_CONTACT = 50;
    public static final int WANDA_BOLT = 80;
    public static final int WANDA_GRASP = 81;
    public static final int WANDA_WARD = 82;
    public static final int WANDA_ASCENT = 83;
    public static final int WANDA_NIGHTMARE = 84;
    public static final int WANDA_WAVE = 85;
    public static final int WANDA_RUNES = 86;
    public static final int WANDA_RUPTURE = 87;
    /**
     * Falls inside the 80 to 91 range but skips the Wanda power check, which covers only 80 to 87
     * and 90 to 91; DARKHOLD_SCRY is skipped the same way.
     */
    public static final int CANDLE_LIGHTING = 88;
    public static final int DARKHOLD_SCRY = 89;
    public static final int WANDA_GROUND_WARD = 90;
    public static final int WANDA_GROUND_WAVE = 91;
    /**
     * Mirror kinds sit outside the Wanda range, and their end slot holds a direction rather than a
     * position, which is why culling and render distance treat them separately.
     */
    public static final int MIRROR_FIELD = 92;
    public static final int MIRROR_INTERCEPT = 93;
    public static final int VENOM_FIST = 60;
    public static final int VENOM_ARC = 61;
    public static final int EVOLVED_ARC = 62;
    public static final int VENOM_IMPACT = 63;
    public static final int EVOLVED_IMPACT = 64;
    public static final int VENOM_TRAIL = 65;
    public static final int EVOLVED_TRAIL = 66;
    public static final int VENOM_FLUX = 67;
    public static final int VENOM_LIFT = 68;
    public static final int VENOM_MEGA = 69;
    public static final int PANTHER_CLAWS = 70;
    public static final int PANTHER_POUNCE = 71;
    public static final int PANTHER_KINETIC = 72;
    public static final int PANTHER_HUNT = 73;
    public static final int LUCK_ANVIL = 74;
    public static final int LUCK_BARREL = 75;
    /**
     * Owner and target are kept both as a numeric entity id, -1 for none, and as a UUID, because
     * numeric ids are per-session and resolve checks them against the UUID.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<UUID>> TARGET = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> END_X = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_Y = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_Z = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Game time at which the effect ends; Long.MAX_VALUE turns off the fade-out in visualFade.
     */
    private static final EntityDataAccessor<Long> EXPIRES = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Boolean> DARK_MIRROR = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Game time at which the mirror was opened, or -1 while it is still unopened.
     */
    private static final EntityDataAccessor<Long> MIRROR_OPEN = SynchedEntityData.m_135353_(HeroEffectEntity.class, EntityDataSerializers.f_244073_);

    public HeroEffectEntity(EntityType<? extends HeroEffectEntity> type, Level level) {
        super(type, level);
        // Sets the no-physics flag so the effect passes through blocks.
        this.f_19794_ = true;
    }

    /**
     * Registers every synced accessor with its default; each one must be defined here before
     * configure or the tag reader can set it.
     */
    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(KIND, 0);
        f_19804_.m_135372_(OWNER_ID, -1);
        f_19804_.m_135372_(TARGET_ID, -1);
        f_19804_.m_135372_(OWNER, Optional.empty());
        f_19804_.m_135372_(TARGET, Optional.empty());
        f_19804_.m_135372_(END_X, 0.0F);
        f_19804_.m_135372_(END_Y, 0.0F);
        f_19804_.m_135372_(END_Z, 0.0F);
        f_19804_.m_135372_(EXPIRES, 0L);
        f_19804_.m_135372_(DARK_MIRROR, false);
        f_19804_.m_135372_(MIRROR_OPEN, -1L);
    }

    /**
     * owner is required and dereferenced, while a null target stores -1 and an empty UUID. The
     * effect is placed at the owner's position, which configureMirror then overrides.
     */
    public void configure(int kind, Entity owner, Entity target, Vec3 end, long expires) {
        f_19804_.m_135381_(KIND, kind);
        f_19804_.m_135381_(OWNER_ID, owner.m_19879_());
        f_19804_.m_135381_(TARGET_ID, target == null ? -1 : target.m_19879_());
        f_19804_.m_135381_(OWNER, Optional.of(owner.m_20148_()));
        f_19804_.m_135381_(TARGET, target == null ? Optional.empty() : Optional.of(target.m_20148_()));
        setEnd(end);
        f_19804_.m_135381_(EXPIRES, expires);
        m_20219_(owner.m_20182_());
    }

    public int getKind() {
        return f_19804_.m_135370_(KIND);
    }

    public boolean darkMirror() {
        return f_19804_.m_135370_(DARK_MIRROR);
    }

    public void openMirror() {
        f_19804_.m_135381_(MIRROR_OPEN, m_9236_().m_46467_());
    }

    /**
     * Returns -1 while unopened, otherwise the ticks since opening plus the partial tick, never
     * below zero. Example: opened at 200, game time 205 and partial 0.5 give 5.5.
     */
    public float mirrorOpeningAge(float partial) {
        long start = f_19804_.m_135370_(MIRROR_OPEN);
        return start < 0 ? -1.0f : Math.max(0.0f, m_9236_().m_46467_() - start + partial);
    }

    /**
     * An unopened mirror reports -1, so it is never passable for any non-negative tick count.
     */
    public boolean mirrorPassable(int ticks) {
        return mirrorOpeningAge(0.0f) >= ticks;
    }

    /**
     * Reuses configure with no target and stores direction in the end slot, then moves the
     * position from the owner to the mouth.
     */
    public void configureMirror(int kind, Entity owner, Vec3 mouth, Vec3 direction, long expires, boolean dark) {
        configure(kind, owner, null, direction, expires);
        m_6034_(mouth.f_82479_, mouth.f_82480_, mouth.f_82481_);
        f_19804_.m_135381_(DARK_MIRROR, dark);
    }

    /**
     * Copies the list into a deque that tick consumes from the front. Because tick stops at the
     * first candle the sweep has not yet reached, the list must be ordered by increasing distance,
     * or nearer candles queued behind a farther one will wait.
     */
    public void queueCandles(List<BlockPos> positions) {
        candles = new ArrayDeque<>(positions);
    }

    public float candleElapsed(float partial) {
        // Assumes EXPIRES was set CandleSweep.DURATION (55) ticks after the start. Example: expires
        // 1055, time 1010 gives 55 - 45 = 10 elapsed.
        return CandleSweep.DURATION - (f_19804_.m_135370_(EXPIRES) - m_9236_().m_46467_()) + partial;
    }

    public Vec3 getEnd() {
        return new Vec3(f_19804_.m_135370_(END_X), f_19804_.m_135370_(END_Y), f_19804_.m_135370_(END_Z));
    }

    /**
     * Stores each component as a float for syncing, so the end point loses double precision,
     * including across a save and reload.
     */
    public void setEnd(Vec3 end) {
        f_19804_.m_135381_(END_X, (float) end.f_82479_);
        f_19804_.m_135381_(END_Y, (float) end.f_82480_);
        f_19804_.m_135381_(END_Z, (float) end.f_82481_);
    }

    public Entity getOwnerEntity() {
        return resolve(f_19804_.m_135370_(OWNER_ID), f_19804_.m_135370_(OWNER));
    }

    public Optional<UUID> getOwnerUuid() {
        return f_19804_.m_135370_(OWNER);
    }

    public Entity getTargetEntity() {
        return resolve(f_19804_.m_135370_(TARGET_ID), f_19804_.m_135370_(TARGET));
    }

    // Prefers the synced numeric id when its UUID still matches, otherwise looks the UUID up on the server.
    private Entity resolve(int numericId, Optional<UUID> id) {
        // Numeric ids are per-session, so the UUID check guards against an id that now belongs to
        // a different entity, such as after a reload.
        Entity direct = numericId < 0 ? null : m_9236_().m_6815_(numericId);
        if (direct != null && id.filter(direct.m_20148_()::equals).isPresent()) {
            return direct;
        }
        if (id.isEmpty()) {
            return null;
        }
        // The UUID lookup exists only on the server, so on the client a missing or mismatched
        // numeric id yields null.
        return m_9236_() instanceof ServerLevel sl ? sl.m_8791_(id.get()) : null;
    }

    /**
     * Runs on both sides every tick. Some server checks return early, while others only discard
     * and let later branches run in the same tick, which is why the Wanda block tests for removal
     * first.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clears motion every tick so the effect never drifts.
        m_20256_(Vec3.f_82478_);
        Entity owner = getOwnerEntity();
        Entity target = getTargetEntity();
        int kind = getKind();
        if (!m_9236_().f_46443_ && owner instanceof LivingEntity living) {
            // Example: VENOM_ARC, 61, is at least 40 but below 80, so it counts as GENETIC;
            // IRON_FIST_KICK, 31, falls to MAGIC through the 20 threshold.
            DampeningRules.Origin origin = kind >= WANDA_BOLT
                    ? DampeningRules.Origin.MAGIC
                    : kind >= JEAN_PSYCHIC_BEAM
                    ? DampeningRules.Origin.GENETIC
                    : kind >= LOKI_GRIP
                    ? DampeningRules.Origin.MAGIC
                    : DampeningRules.Origin.COSMIC;
            if (DampenedCompat.isDampened(living, origin)) {
                m_146870_();
                return;
            }
        }
        // Beam kinds are capped by age, 100 ticks for IKARIS_BEAM and 120 for the warlock beams
        // and JEAN_PSYCHIC_BEAM, while 0 means no cap. Only the server discards; the client just
        // returns, skipping particles and animation.
        int beamLimit = kind == IKARIS_BEAM ? 100 : kind == WARLOCK_BEAM || kind == WARLOCK_FOREHEAD || kind == JEAN_PSYCHIC_BEAM ? 120 : 0;
        if (beamLimit > 0 && f_19797_ >= beamLimit) {
            if (!m_9236_().f_46443_) {
                m_146870_();
            }
            return;
        }
        if (m_9236_().f_46443_) {
            HeroEffectParticles.tick(this, owner, target);
            String heldAnimation = switch (kind) {
                case IKARIS_BEAM -> "ikaris_optic";
                case WARLOCK_BEAM -> "warlock_beam";
                case WARLOCK_COCOON -> "warlock_cocoon";
                case WARLOCK_FOREHEAD -> "warlock_forehead";
                case LOKI_GRIP -> "loki_grip";
                case IRON_FIST_CHARGE -> "chi_charge";
                case JEAN_PSYCHIC_BEAM -> "jean_psychic_beam";
                case ROGUE_CONTACT -> "rogue_grab";
                default -> null;
            };
            if (heldAnimation != null) {
                ClientCastAnimations.anchor(this, owner, heldAnimation);
            }
        }
        // Writes into the owner's persistent data a cast-pose deadline two game ticks ahead,
        // renewed every tick while the effect lives, along with the kind and the fade from
        // visualFade with no partial tick.
        if (m_9236_().f_46443_ && owner != null
                && (kind == IKARIS_BURST || kind == IRON_FIST_FOCUS
                || kind == IRON_FIST_KICK || kind == IRON_FIST_CHARGE
                || kind == IRON_FIST_HEAL || kind == IRON_FIST_WAVE
                || kind == LOKI_GRIP
                || kind == LOKI_FROST
                || kind == WARLOCK_GRAVITY
                || kind == WARLOCK_COCOON
                || kind == VENOM_FIST
                || kind == PANTHER_CLAWS
                || kind == PANTHER_POUNCE)) {
            var data = owner.getPersistentData();
            data.m_128356_("calrarexCastPoseUntil", m_9236_().m_46467_() + 2);
            data.m_128405_("calrarexCastPoseKind", kind);
            data.m_128350_("calrarexCastPoseFade", visualFade(0));
        }
        // Snaps to the owner's position on both sides, every tick, for the kinds listed in
        // followsOwner.
        if (owner != null && followsOwner(kind)) {
            m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        }
        // Expiry applies to every kind, and a missing or dead owner also ends every kind except
        // MIRROR_FIELD, which stays only while MirrorDimensionService reports an active anchor.
        if (!m_9236_().f_46443_ && (m_9236_().m_46467_() >= f_19804_.m_135370_(EXPIRES)
                || kind != MIRROR_FIELD && (owner == null || !owner.m_6084_()))) {
            m_146870_();
        }
        if (!m_9236_().f_46443_ && kind == MIRROR_FIELD && !MirrorDimensionService.activeAnchor(this)) {
            m_146870_();
        }
        // Covers Wanda-range kinds, 80 to 91, that have a player owner; the removal test skips
        // effects already discarded earlier in this tick.
        if (!m_9236_().f_46443_ && !m_213877_() && owner instanceof ServerPlayer player && kind >= WANDA_BOLT && kind <= WANDA_GROUND_WAVE) {
            // Any failing gate discards the effect and stops. The gates are the Wanda power for
            // all but CANDLE_LIGHTING and DARKHOLD_SCRY, an equipped Darkhold for runes and
            // rupture, and a held grasp for WANDA_GRASP.
            if ((kind <= WANDA_RUPTURE || kind >= WANDA_GROUND_WARD)
                    && !DampenedCompat.hasActivePower(player, RitualMagic.WANDA)
                    || (kind == WANDA_RUNES || kind == WANDA_RUPTURE) && !DarkholdService.hasEquipped(player)
                    || kind == WANDA_GRASP && !RitualMagic.holdingGrasp(player)) {
                m_146870_();
                return;
            }
            if (target != null && target.m_6084_()) {
                setEnd(target.m_20191_().m_82399_());
            }
            // Callbacks keyed on the entity's age: runes at ticks 0, 10, 20 and so on, the ground
            // ward at 1, 5, 9 and so on, the ground wave once at tick 10, and the rupture once at
            // tick 13.
            if (kind == WANDA_RUNES && f_19797_ % 10 == 0) {
                RitualMagic.tickRunes(player, m_20182_());
            }
            if (kind == WANDA_GROUND_WARD && f_19797_ % 4 == 1) {
                RitualMagic.tickGroundWard(player, m_20182_());
            }
            if (kind == WANDA_GROUND_WAVE && f_19797_ == 10) {
                RitualMagic.resolveGroundWave(player, m_20182_());
            }
            if (kind == WANDA_RUPTURE && f_19797_ == 13) {
                RitualMagic.resolveRupture(player, getEnd());
            }
            if (kind == CANDLE_LIGHTING && candles != null) {
                // With partial 0 the elapsed value is a whole number, so this exact comparison
                // plays the sound on a single tick, seven ticks into the sweep.
                if (candleElapsed(0) == 7) {
                    m_9236_().m_5594_(null, m_20183_(), ModSounds.ritual(CANDLE_LIGHTING), SoundSource.PLAYERS, 0.82f, 1.0f);
                }
                // Ignite queued candles once the sweep has reached their horizontal distance.
                boolean audible = true;
                while (!candles.isEmpty()) {
                    BlockPos candle = candles.peekFirst();
                    // Measures horizontal distance to the candle's block centre and ignores
                    // height. Example: effect at x 0.5, z 0.5 and a candle block at 3, 4 give 3
                    // and 4, so 5.
                    double distance = Math.hypot(candle.m_123341_() + 0.5 - m_20185_(), candle.m_123343_() + 0.5 - m_20189_());
                    // Stops at the first candle not yet reached, leaving it and every candle
                    // behind it for a later tick.
                    if (candleElapsed(0) < CandleSweep.ignitionTick(distance)) {
                        break;
                    }
                    // The candle leaves the queue whether or not ignition succeeds, so a failed
                    // candle is not retried.
                    if (RitualMagic.igniteCandle(player, candles.removeFirst(), audible)) {
                        audible = false;
                    }
                }
            }
        }
        // For these kinds the server keeps the end point on the target's bounding-box centre.
        if (!m_9236_().f_46443_ && target != null && (kind == IKARIS_STASIS || kind == LOKI_GRIP || kind == JEAN_PSYCHIC_SHOCK
                || kind == VENOM_LIFT
                || kind == PANTHER_HUNT
                || kind == PANTHER_CLAWS)) {
            setEnd(target.m_20191_().m_82399_());
        }
        // The grip ends as soon as the target loses the calrarexRemoteGrab flag.
        if (!m_9236_().f_46443_ && kind == LOKI_GRIP
                && (target == null || !target.m_6084_()
                || !target.getPersistentData().m_128471_("calrarexRemoteGrab"))) {
            m_146870_();
        }
        // The contact holds only while the target shares the owner's level, is alive, and still
        // carries every grab marker bound to this owner, with a bind deadline later than now. Any
        // failure discards the effect; otherwise the end follows the target.
        if (!m_9236_().f_46443_ && kind == ROGUE_CONTACT) {
            if (owner == null || target == null || target.m_9236_() != owner.m_9236_()
                    || !target.m_6084_()) {
                m_146870_();
            } else {
                var data = target.getPersistentData();
                if (!data.m_128471_("strangeartsPhysicalGrab")
                        || !data.m_128471_("calrarexRemoteGrab")
                        || !data.m_128403_("calrarexBoundBy")
                        || !data.m_128342_("calrarexBoundBy").equals(owner.m_20148_())
                        || data.m_128454_("calrarexBoundUntil") <= m_9236_().m_46467_()) {
                    m_146870_();
                } else {
                    setEnd(target.m_20191_().m_82399_());
                }
            }
        }
    }

    /**
     * Restores synced fields from the tag, setting the owner and target UUIDs only when present
     * and otherwise keeping the empty defaults. The numeric ids read back are per-session values,
     * and resolve rejects them when their UUIDs no longer match.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        f_19804_.m_135381_(KIND, tag.m_128451_("Kind"));
        f_19804_.m_135381_(OWNER_ID, tag.m_128451_("OwnerId"));
        f_19804_.m_135381_(TARGET_ID, tag.m_128451_("TargetId"));
        if (tag.m_128403_("Owner")) {
            f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        }
        if (tag.m_128403_("Target")) {
            f_19804_.m_135381_(TARGET, Optional.of(tag.m_128342_("Target")));
        }
        setEnd(new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z")));
        f_19804_.m_135381_(EXPIRES, tag.m_128454_("Expires"));
        f_19804_.m_135381_(DARK_MIRROR, tag.m_128471_("DarkMirror"));
        f_19804_.m_135381_(MIRROR_OPEN, tag.m_128454_("MirrorOpen"));
    }

    /**
     * Lists the kinds re-anchored to the owner's position every tick instead of staying where they
     * were spawned.
     */
    private static boolean followsOwner(int kind) {
        return kind == WANDA_GRASP || kind == WANDA_WARD
                || kind == VENOM_FIST || kind == VENOM_TRAIL
                || kind == EVOLVED_TRAIL || kind == PANTHER_CLAWS
                || kind == PANTHER_POUNCE || kind == PANTHER_HUNT
                || kind == IKARIS_BEAM || kind == WARLOCK_BEAM
                || kind == JEAN_PSYCHIC_BEAM || kind == WARLOCK_FOREHEAD
                || kind == IKARIS_IMPACT || kind == IKARIS_RECONSTRUCTION
                || kind == IRON_FIST_KICK || kind == IKARIS_OVERDRIVE
                || kind == WARLOCK_SHIELD || kind == WARLOCK_COCOON
                || kind == IRON_FIST_FOCUS || kind == IRON_FIST_HEAL
                || kind == IRON_FIST_CHARGE
                || kind == ROGUE_CONTACT;
    }

    /**
     * Fades in over the first 4 ticks and out over the last 6 before expiry, taking the lower of
     * the two. Example: age 2 with partial 0 gives in 0.5, and expiry 1000 at time 997 gives out
     * 0.5, so 0.5 is returned. An expiry of Long.MAX_VALUE skips the fade-out.
     */
    public float visualFade(float partial) {
        float in = Mth.m_14036_((f_19797_ + partial) / 4.0f, 0.0f, 1.0f);
        if (f_19804_.m_135370_(EXPIRES) == Long.MAX_VALUE) {
            return in;
        }
        float out = Mth.m_14036_((f_19804_.m_135370_(EXPIRES) - m_9236_().m_46467_() - partial) / 6.0f, 0.0f, 1.0f);
        return Math.min(in, out);
    }

    /**
     * Writes the same keys the reader expects; the end is saved as doubles but comes from float
     * synced data. Queued candles and the cached ground block are not saved.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Kind", getKind());
        tag.m_128405_("OwnerId", f_19804_.m_135370_(OWNER_ID));
        tag.m_128405_("TargetId", f_19804_.m_135370_(TARGET_ID));
        f_19804_.m_135370_(OWNER).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        f_19804_.m_135370_(TARGET).ifPresent(uuid -> tag.m_128362_("Target", uuid));
        Vec3 end = getEnd();
        tag.m_128347_("X", end.f_82479_);
        tag.m_128347_("Y", end.f_82480_);
        tag.m_128347_("Z", end.f_82481_);
        tag.m_128356_("Expires", f_19804_.m_135370_(EXPIRES));
        tag.m_128379_("DarkMirror", darkMirror());
        tag.m_128356_("MirrorOpen", f_19804_.m_135370_(MIRROR_OPEN));
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    /**
     * The distance is squared: mirror kinds render within 128 blocks, since 128 squared is 16384,
     * and all other kinds within 512, since 512 squared is 262144.
     */
    @Override
    public boolean m_6783_(double distance) {
        return getKind() == MIRROR_FIELD || getKind() == MIRROR_INTERCEPT
                ? distance < 16384.0D : distance < 262144.0D;
    }

    /**
     * The culling box spans from the position to the end point, grown by a per-kind radius so area
     * effects are not culled early. Example: a CANDLE_LIGHTING effect whose position and end are
     * both the origin gets a box 33 blocks wide.
     */
    @Override
    public AABB m_6921_() {
        // Mirror kinds hold a direction rather than a point in the end slot, so they use their own
        // box grown by 4 instead.
        if (getKind() == MIRROR_FIELD || getKind() == MIRROR_INTERCEPT) {
            return m_20191_().m_82400_(4.0D);
        }
        Vec3 end = getEnd();
        double radius = switch (getKind()) {
            case IKARIS_BURST, WARLOCK_GRAVITY, LOKI_FROST, IRON_FIST_WAVE, VENOM_IMPACT, EVOLVED_IMPACT, VENOM_FLUX, VENOM_MEGA, PANTHER_KINETIC -> 9.0D;
            case WANDA_WAVE, WANDA_RUNES, WANDA_RUPTURE, WANDA_GROUND_WARD, WANDA_GROUND_WAVE -> 8.0D;
            case CANDLE_LIGHTING -> 16.5D;
            default -> 2.0D;
        };
        return new AABB(m_20185_(), m_20186_(), m_20189_(), end.f_82479_, end.f_82480_, end.f_82481_).m_82400_(radius);
    }
}
