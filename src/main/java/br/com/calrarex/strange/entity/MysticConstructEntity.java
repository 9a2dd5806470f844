/*
 * Drives one spell construct whose whole state lives in synced entity data, so the server and the
 * client read the same kind, owner, target, expiry, beam end and closing countdown. A spawner
 * calls configure, configureBeam or configureLaser to fill that state and place the construct.
 * Each tick then refreshes the magic style, follows the target and decides whether to start
 * closing. Only the server counts the dissolve down and removes the construct, while the client
 * uses the same data to anchor cast animations and compute formation progress. Save data restores
 * the UUIDs, and resolve lazily rebuilds the numeric entity ids from them.
 */
package br.com.calrarex.strange.entity;

import br.com.calrarex.strange.client.ClientCastAnimations;
import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.compat.DampeningRules;
import br.com.calrarex.strange.service.MagicStyle;
import br.com.calrarex.strange.service.StrangeTelekinesisService;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Conjured mystic constructs. Their state is synced to the client, which
 * renders them; the kind constants select which spell a construct belongs to.
 */
public final class MysticConstructEntity extends Entity implements StyledMagic {

    /**
     * Synced dark-style flag read and written by isDarkMagic and setDarkMagic; configure sets it
     * from the owner and the tick refreshes it every 20 ticks.
     */
    private static final EntityDataAccessor<Boolean> DARK =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_135035_);

    @Override public boolean isDarkMagic() { return f_19804_.m_135370_(DARK); }
    @Override public void setDarkMagic(boolean value) { f_19804_.m_135381_(DARK, value); }

    public static final int ELDRITCH_WHIP = 0;
    public static final int CRIMSON_BANDS = 1;
    public static final int BOLTS_OF_BALTHAKK = 2;
    public static final int DARKHOLD_SOULS = 3;
    public static final int DARKHOLD_CHAOS_HEX = 4;
    public static final int DARKHOLD_TELEKINESIS = 5;
    public static final int DARKHOLD_DREAMWALK = 6;
    public static final int DARKHOLD_ABYSSAL_LANCE = 7;
    public static final int DARKHOLD_REALITY_RUPTURE = 8;
    public static final int DARKHOLD_VOID_DEVOUR = 9;
    public static final int BALTHAKK_LASER = 10;
    public static final int MYSTIC_TELEKINESIS = 11;

    /**
     * Holds one of the kind constants above; it starts as ELDRITCH_WHIP until configure or a load
     * sets it.
     */
    private static final EntityDataAccessor<Integer> KIND =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Cached numeric entity id of the owner, -1 when unset; resolve trusts it only while it still
     * matches OWNER_UUID.
     */
    private static final EntityDataAccessor<Integer> OWNER_ID =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The UUIDs are the lasting identity: they are saved, while the numeric ids are not saved and
     * get rebuilt by resolve.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<UUID>> TARGET_UUID =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Game time at which the server starts closing the construct; any negative value, such as the
     * default -1, means it never expires.
     */
    private static final EntityDataAccessor<Long> EXPIRES_AT =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Beam end coordinates are stored as floats, so a Vec3 passed to setBeamEnd comes back from
     * getBeamEnd rounded to float precision.
     */
    private static final EntityDataAccessor<Float> BEAM_X =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> BEAM_Y =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> BEAM_Z =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Zero while the construct is open; otherwise the number of closing ticks left, counted down
     * from CLOSE_DURATION.
     */
    private static final EntityDataAccessor<Integer> CLOSING_TICKS =
            SynchedEntityData.m_135353_(MysticConstructEntity.class, EntityDataSerializers.f_135028_);

    /** Ticks a construct takes to form. */
    public static final int FORM_DURATION = 12;
    /** Ticks the closing dissolve lasts before the construct is removed. */
    public static final int CLOSE_DURATION = 12;

    public MysticConstructEntity(EntityType<? extends MysticConstructEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DARK, false);
        this.f_19804_.m_135372_(KIND, ELDRITCH_WHIP);
        this.f_19804_.m_135372_(OWNER_ID, -1);
        this.f_19804_.m_135372_(TARGET_ID, -1);
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(TARGET_UUID, Optional.empty());
        this.f_19804_.m_135372_(EXPIRES_AT, -1L);
        this.f_19804_.m_135372_(BEAM_X, 0F);
        this.f_19804_.m_135372_(BEAM_Y, 0F);
        this.f_19804_.m_135372_(BEAM_Z, 0F);
        this.f_19804_.m_135372_(CLOSING_TICKS, 0);
    }

    /** Configures and positions the construct at its current target. */
    public void configure(int kind, Entity owner, Entity target, long expiresAt) {
        // The dark flag is taken from the owner here; the tick keeps refreshing it later.
        setDarkMagic(MagicStyle.isDark(owner));
        this.f_19804_.m_135381_(KIND, kind);
        this.f_19804_.m_135381_(OWNER_ID, owner.m_19879_());
        this.f_19804_.m_135381_(TARGET_ID, target.m_19879_());
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(TARGET_UUID, Optional.of(target.m_20148_()));
        this.f_19804_.m_135381_(EXPIRES_AT, expiresAt);
        // Moves the construct onto the target and copies the target's two rotation values, so a
        // construct whose owner is also its target sits on the owner.
        m_7678_(target.m_20185_(), target.m_20186_(), target.m_20189_(), target.m_146908_(), target.m_146909_());
    }

    public int getKind() {
        return this.f_19804_.m_135370_(KIND);
    }

    public Optional<UUID> getOwnerUuid() {
        return this.f_19804_.m_135370_(OWNER_UUID);
    }

    public Entity getOwner() {
        return resolve(OWNER_ID, OWNER_UUID);
    }

    public Entity getTarget() {
        return resolve(TARGET_ID, TARGET_UUID);
    }

    /** Spells whose construct persists once the effect lands. */
    public boolean persistsAtImpact() {
        // These four kinds survive the loss of their target: the tick only closes them when the
        // owner is gone or dead, or for another reason such as dampening or expiry.
        return switch (getKind()) {
            case DARKHOLD_SOULS, DARKHOLD_CHAOS_HEX, DARKHOLD_REALITY_RUPTURE, DARKHOLD_VOID_DEVOUR -> true;
            default -> false;
        };
    }

    /** True while the construct unwinds before disappearing. */
    public boolean isClosing() {
        return this.f_19804_.m_135370_(CLOSING_TICKS) > 0;
    }

    /** Starts the unwinding dissolve; the construct is removed once it ends. */
    public void startClosing() {
        // A second call while already closing leaves the countdown untouched, so repeated triggers
        // in one tick cannot lengthen the dissolve.
        if (!isClosing()) this.f_19804_.m_135381_(CLOSING_TICKS, CLOSE_DURATION);
    }

    /** Formation progress in [0, 1], continuous between server ticks. */
    public float getFormation(float partialTick) {
        // Persistent and telekinesis constructs form within a few ticks.
        int openingTicks = persistsAtImpact() || getKind() == DARKHOLD_TELEKINESIS ? 3 : FORM_DURATION;
        // Raw opening progress from age plus partial tick. For example, a 12-tick kind at age 3
        // with partial 0 gives 0.25, and any age of 12 or more clamps to 1.
        float opening = Mth.m_14036_((f_19797_ + partialTick) / openingTicks, 0F, 1F);
        // Smoothstep easing: 0.25 becomes 0.0625 × 2.5 = 0.15625, while 0.5 stays 0.5.
        opening = opening * opening * (3F - 2F * opening);
        if (!isClosing()) return opening;
        // Closing runs the other way, from 1 down to 0. With 6 ticks left and partial 0 it is 0.5,
        // which eases to 0.5 and scales the opening value.
        float closing = Mth.m_14036_((this.f_19804_.m_135370_(CLOSING_TICKS) - partialTick) / CLOSE_DURATION, 0F, 1F);
        return opening * closing * closing * (3F - 2F * closing);
    }

    /** Continuous-beam constructs (Bolts of Balthakk) carry the ray they render. */
    public void configureBeam(Entity owner, Vec3 end) {
        // The owner doubles as the target, so the construct sits on the caster. An expiry of -1
        // means only an owner loss, dampening or an explicit startClosing ends the beam.
        configure(BOLTS_OF_BALTHAKK, owner, owner, -1L);
        setBeamEnd(end);
    }

    /**
     * Same as configureBeam, except the laser also closes once the game time reaches expiresAt.
     */
    public void configureLaser(Entity owner, Vec3 end, long expiresAt) {
        configure(BALTHAKK_LASER, owner, owner, expiresAt);
        setBeamEnd(end);
    }

    public void setBeamEnd(Vec3 end) {
        this.f_19804_.m_135381_(BEAM_X, (float) end.f_82479_);
        this.f_19804_.m_135381_(BEAM_Y, (float) end.f_82480_);
        this.f_19804_.m_135381_(BEAM_Z, (float) end.f_82481_);
    }

    public Vec3 getBeamEnd() {
        return new Vec3(this.f_19804_.m_135370_(BEAM_X), this.f_19804_.m_135370_(BEAM_Y), this.f_19804_.m_135370_(BEAM_Z));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Periodically refresh the magic style from the owner on both sides.
        if (this.f_19797_ % 20 == 0) MagicStyle.refresh(this, this.getOwnerUuid().orElse(null));
        this.m_20256_(Vec3.f_82478_); // the construct never drifts
        if (this.isClosing()) {
            // Only the server counts down; the client sees the synced value. From 12, eleven ticks
            // bring it to 1, and the twelfth tick removes the construct instead of storing 0.
            if (!this.m_9236_().f_46443_) {
                int remaining = this.f_19804_.m_135370_(CLOSING_TICKS) - 1;
                if (remaining <= 0) this.m_146870_();
                else this.f_19804_.m_135381_(CLOSING_TICKS, remaining);
            }
            // While closing, none of the following or end checks run, so a closing construct
            // cannot be closed again or moved.
            return;
        }
        // Owner and target are resolved fresh every tick, so they become null as soon as the
        // entities can no longer be found.
        var target = this.getTarget();
        var owner = this.getOwner();
        // On the server, a living owner dampened for the MAGIC origin starts the dissolve right
        // away.
        if (!this.m_9236_().f_46443_ && owner instanceof LivingEntity living
                && DampenedCompat.isDampened(living, DampeningRules.Origin.MAGIC)) {
            startClosing();
            return;
        }
        if (this.m_9236_().f_46443_) {
            // Client side only: the kinds that hold a pose map to an animation key, and the other
            // kinds get null and anchor nothing.
            String held = switch (getKind()) {
                case ELDRITCH_WHIP -> "eldritch_whip";
                case DARKHOLD_TELEKINESIS -> "dark_telekinesis";
                case BALTHAKK_LASER -> "balthakk_laser";
                case MYSTIC_TELEKINESIS -> "mystic_telekinesis";
                default -> null;
            };
            if (held != null) ClientCastAnimations.anchor(this, owner, held);
        }
        if (this.m_9236_().f_46443_ && getKind() == ELDRITCH_WHIP
                && owner != null && !isClosing()) {
            // Keep the owner's whip pose alive for two more ticks.
            owner.getPersistentData().m_128356_("calrarexWhipPoseUntil", this.m_9236_().m_46467_() + 2L);
        }
        // A missing or dead owner ends every kind, while a missing or dead target ends only the
        // kinds that do not persist at impact. The client returns without acting and waits for the
        // synced countdown.
        if (owner == null || !owner.m_6084_()
                || (!persistsAtImpact() && (target == null || !target.m_6084_()))) {
            if (!this.m_9236_().f_46443_) startClosing();
            return;
        }
        // Follows a living target except for DARKHOLD_SOULS, which stays where it formed. The
        // 1.0E-6 squared-distance threshold skips the move when the construct is already in place.
        if (target != null && target.m_6084_() && getKind() != DARKHOLD_SOULS
                && this.m_20280_(target) > 1.0E-6D) this.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        long expiresAt = this.f_19804_.m_135370_(EXPIRES_AT);
        // The target is non-null here, because telekinesis kinds do not persist and would have
        // returned above without a living target. The grab ends once the target loses its
        // remote-grab flag.
        if (!this.m_9236_().f_46443_ && getKind() == DARKHOLD_TELEKINESIS
                && !target.getPersistentData().m_128471_("calrarexRemoteGrab")) startClosing();
        // Mystic telekinesis needs all three to hold: the target flag, a server-player owner and
        // an active telekinesis session for that player.
        if (!this.m_9236_().f_46443_ && getKind() == MYSTIC_TELEKINESIS && (!target.getPersistentData()
                .m_128471_("strangeartsMysticTelekinesis")
                || !(owner instanceof ServerPlayer player)
                || !StrangeTelekinesisService.isActive(player)))
            startClosing();
        // Expiry is checked last, against game time; a negative value never triggers it.
        if (!this.m_9236_().f_46443_ && expiresAt >= 0 && this.m_9236_().m_46467_() >= expiresAt) startClosing();
    }

    /**
     * The cheap id lookup comes first, and the UUID check guards against the id now belonging to
     * another entity. On the server a UUID lookup follows, and a hit rewrites the cached id. A
     * client miss returns null.
     */
    private Entity resolve(EntityDataAccessor<Integer> number, EntityDataAccessor<Optional<UUID>> identifier) {
        Optional<UUID> id = this.f_19804_.m_135370_(identifier);
        if (id.isEmpty()) return null;
        Entity found = this.m_9236_().m_6815_(this.f_19804_.m_135370_(number));
        if (found != null && id.get().equals(found.m_20148_())) return found;
        if (this.m_9236_() instanceof ServerLevel server) {
            found = server.m_8791_(id.get());
            if (found != null) this.f_19804_.m_135381_(number, found.m_19879_());
            return found;
        }
        return null;
    }

    /** Lingering and telekinesis constructs get an enlarged culling box. */
    @Override
    public AABB m_6921_() {
        // Persistent and dark-telekinesis constructs enlarge their box so they are not culled
        // early: 12 blocks on each side for souls and 3 for the rest.
        if (!persistsAtImpact() && getKind() != DARKHOLD_TELEKINESIS) return super.m_6921_();
        return m_20191_().m_82400_(getKind() == DARKHOLD_SOULS ? 12D : 3D);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setDarkMagic(tag.m_128471_("DarkMagic"));
        this.f_19804_.m_135381_(KIND, tag.m_128451_("Kind"));
        // A missing Owner or Target key leaves the UUID empty, so resolve returns null and the
        // next server tick starts closing.
        if (tag.m_128403_("Owner")) this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        if (tag.m_128403_("Target")) this.f_19804_.m_135381_(TARGET_UUID, Optional.of(tag.m_128342_("Target")));
        this.f_19804_.m_135381_(EXPIRES_AT, tag.m_128454_("ExpiresAt"));
        this.f_19804_.m_135381_(BEAM_X, tag.m_128457_("BeamX"));
        this.f_19804_.m_135381_(BEAM_Y, tag.m_128457_("BeamY"));
        this.f_19804_.m_135381_(BEAM_Z, tag.m_128457_("BeamZ"));
        // The restored countdown lets a construct saved mid-dissolve carry on closing after a
        // reload instead of reopening.
        this.f_19804_.m_135381_(CLOSING_TICKS, tag.m_128451_("ClosingTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The numeric ids are not written, because they are rebuilt from the UUIDs after loading.
        tag.m_128379_("DarkMagic", isDarkMagic());
        tag.m_128405_("Kind", getKind());
        this.getOwnerUuid().ifPresent(id -> tag.m_128362_("Owner", id));
        this.f_19804_.m_135370_(TARGET_UUID).ifPresent(id -> tag.m_128362_("Target", id));
        tag.m_128356_("ExpiresAt", this.f_19804_.m_135370_(EXPIRES_AT));
        tag.m_128350_("BeamX", this.f_19804_.m_135370_(BEAM_X));
        tag.m_128350_("BeamY", this.f_19804_.m_135370_(BEAM_Y));
        tag.m_128350_("BeamZ", this.f_19804_.m_135370_(BEAM_Z));
        tag.m_128405_("ClosingTicks", this.f_19804_.m_135370_(CLOSING_TICKS));
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }
}
