/*
 * A fixed wall entity that forms, holds and then closes. Other entities collide with it and
 * attacks stop at it. configure ties it to an owner, a size and an optional expiry game time, and
 * every tick the server checks whether the owner is missing, dead or magic-dampened, or whether
 * the time is up, and if so starts the closing countdown. getFormation blends the opening and
 * closing curves for the renderer from the synced tick counts. The collision box is a thin wall
 * built from yaw and size, rebuilt whenever the size changes on either side.
 */
package br.com.calrarex.strange.entity;

import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.compat.DampeningRules;
import br.com.calrarex.strange.service.MagicStyle;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A conjured mystic barrier standing where it was placed: other entities collide with it and hits
 * stop at it. It forms, holds until its owner is gone, dampened or its time runs out, then closes.
 * Size, formation, closing and style are synced for the renderer.
 */
public final class MysticBarrierEntity extends Entity implements StyledMagic {
    /** Ticks the barrier takes to form. */
    public static final int FORM_DURATION = 12;
    /** Ticks the closing dissolve lasts before the barrier is removed. */
    public static final int CLOSE_DURATION = 12;

    /**
     * The style, size, owner, expiry and closing countdown are all synced, so the client renderer
     * and box code read the same values as the server.
     */
    private static final EntityDataAccessor<Boolean> DARK =
            SynchedEntityData.m_135353_(MysticBarrierEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> SIZE =
            SynchedEntityData.m_135353_(MysticBarrierEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(MysticBarrierEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Long> EXPIRES_AT =
            SynchedEntityData.m_135353_(MysticBarrierEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> CLOSING_TICKS =
            SynchedEntityData.m_135353_(MysticBarrierEntity.class, EntityDataSerializers.f_135028_);

    public MysticBarrierEntity(EntityType<? extends MysticBarrierEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override public boolean isDarkMagic() { return f_19804_.m_135370_(DARK); }
    @Override public void setDarkMagic(boolean value) { f_19804_.m_135381_(DARK, value); }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DARK, false);
        this.f_19804_.m_135372_(SIZE, 1);
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        // -1 means the barrier never expires by time.
        this.f_19804_.m_135372_(EXPIRES_AT, -1L);
        this.f_19804_.m_135372_(CLOSING_TICKS, 0);
    }

    /** owner must be non-null. The caller places the barrier with its position and rotation. */
    public void configure(Entity owner, int size, long expiresAt) {
        // owner is dereferenced here and below, so null fails at once.
        setDarkMagic(MagicStyle.isDark(owner));
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        // Sizes below 1 are raised to 1, so the box and dimensions never collapse to zero.
        this.f_19804_.m_135381_(SIZE, Math.max(1, size));
        this.f_19804_.m_135381_(EXPIRES_AT, expiresAt);
        // Setting the position to itself rebuilds the bounding box after the size change.
        m_6034_(m_20185_(), m_20186_(), m_20189_());
    }

    public Optional<UUID> getOwnerUuid() {
        return this.f_19804_.m_135370_(OWNER_UUID);
    }

    public int getBarrierSize() {
        return this.f_19804_.m_135370_(SIZE);
    }

    public boolean isClosing() {
        return this.f_19804_.m_135370_(CLOSING_TICKS) > 0;
    }

    /** Calling it again while closing does not restart the countdown. */
    public void startClosing() {
        if (!isClosing()) this.f_19804_.m_135381_(CLOSING_TICKS, CLOSE_DURATION);
    }

    /** Formation progress in [0, 1], smoothed, continuous between ticks, falling again while closing. */
    public float getFormation(float partialTick) {
        // Ticks lived plus the partial tick, over 12, clamped to [0, 1]. At tick 6 with partial 0,
        // this gives 0.5.
        float opening = Mth.m_14036_((f_19797_ + partialTick) / FORM_DURATION, 0F, 1F);
        // Smoothstep 3t² − 2t³ eases both ends. 0.5 stays 0.5, and 0.25 becomes about 0.16.
        opening = opening * opening * (3F - 2F * opening);
        if (!isClosing()) return opening;
        // The closing fraction falls from 1 as the countdown drops. With 6 ticks left and partial
        // 0, it is 0.5.
        float closing = Mth.m_14036_((this.f_19804_.m_135370_(CLOSING_TICKS) - partialTick) / CLOSE_DURATION, 0F, 1F);
        // The eased closing curve multiplies the opening, so a barrier that closes before it has
        // fully formed shrinks from where it was.
        return opening * closing * closing * (3F - 2F * closing);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs on both sides once every 20 ticks. A missing owner passes null.
        if (this.f_19797_ % 20 == 0) MagicStyle.refresh(this, getOwnerUuid().orElse(null));
        // Zero velocity every tick keeps the wall from drifting.
        this.m_20256_(Vec3.f_82478_);
        // Everything below decides removal and closing, which only the server does.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        if (isClosing()) {
            int remaining = this.f_19804_.m_135370_(CLOSING_TICKS) - 1;
            // Removal happens when the countdown reaches 0, so a full close takes 12 ticks. While
            // closing, the owner and expiry checks are skipped.
            if (remaining <= 0) this.m_146870_();
            else this.f_19804_.m_135381_(CLOSING_TICKS, remaining);
            return;
        }
        // The owner is found by id in this level only, so an owner who cannot be found there
        // counts as gone.
        Entity owner = getOwnerUuid().map(level::m_8791_).orElse(null);
        long expiresAt = this.f_19804_.m_135370_(EXPIRES_AT);
        // Any one condition starts closing: no owner, a dead owner, a living owner dampened for
        // magic, or a non-negative expiry that the game time has reached.
        if (owner == null || !owner.m_6084_()
                || owner instanceof LivingEntity living && DampenedCompat.isDampened(living, DampeningRules.Origin.MAGIC)
                || expiresAt >= 0 && level.m_46467_() >= expiresAt) {
            startClosing();
        }
    }

    /** The barrier is as wide and as high as its size. */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The size is used for both width and height.
        return EntityDimensions.m_20395_(getBarrierSize(), getBarrierSize());
    }

    /** The box is the wall that is drawn: the size wide across the barrier's yaw, the size high
     *  from its position, 0.2 thick. */
    @Override
    protected AABB m_142242_() {
        // across is a horizontal vector half the size long, at the yaw plus 90°, so the wall runs
        // sideways to the barrier's facing.
        Vec3 across = Vec3.m_82498_(0.0F, m_146908_() + 90.0F).m_82490_(getBarrierSize() / 2.0D);
        // From the position minus across, to the position plus across raised by the size. For size
        // 4, that is 4 wide and 4 high. Inflating x and z by 0.1 gives the wall its thickness.
        return new AABB(m_20182_().m_82546_(across), m_20182_().m_82549_(across).m_82520_(0.0D, getBarrierSize(), 0.0D))
                .m_82377_(0.1D, 0.0D, 0.1D);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> accessor) {
        super.m_7350_(accessor);
        // When a new size arrives by sync, the box is rebuilt at the same position so the client's
        // box matches the server's.
        if (SIZE.equals(accessor)) m_6034_(m_20185_(), m_20186_(), m_20189_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setDarkMagic(tag.m_128471_("DarkMagic"));
        if (tag.m_128403_("Owner")) this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        // A stored size under 1, or a missing one, becomes 1. A missing ExpiresAt means the
        // barrier never expires.
        this.f_19804_.m_135381_(SIZE, Math.max(1, tag.m_128451_("Size")));
        this.f_19804_.m_135381_(EXPIRES_AT, tag.m_128441_("ExpiresAt") ? tag.m_128454_("ExpiresAt") : -1L);
        this.f_19804_.m_135381_(CLOSING_TICKS, tag.m_128451_("ClosingTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("DarkMagic", isDarkMagic());
        getOwnerUuid().ifPresent(id -> tag.m_128362_("Owner", id));
        tag.m_128405_("Size", getBarrierSize());
        // Always written, even when it is -1, so a reload keeps the no-expiry state.
        tag.m_128356_("ExpiresAt", this.f_19804_.m_135370_(EXPIRES_AT));
        tag.m_128405_("ClosingTicks", this.f_19804_.m_135370_(CLOSING_TICKS));
    }

    /** Other entities collide with the barrier. */
    @Override
    public boolean m_5829_() {
        return true;
    }

    /** Attacks and projectiles stop at the barrier, which takes no damage. */
    @Override
    public boolean m_6087_() {
        return true;
    }

    /**
     * Always false, unlike the collision and hit checks above.
     */
    @Override
    public boolean m_6097_() {
        return false;
    }
}
