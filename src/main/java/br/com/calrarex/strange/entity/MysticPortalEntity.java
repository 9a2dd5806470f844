/*
 * The visible frame at one end of a portal pair. configure stores the owner, pair, label,
 * destination and orientation on the server, and syncs the size and placement that the renderer
 * and box need. The opening centre depends on placement and pitch, and the far end always uses the
 * placement opposite to this end's. Each server tick refreshes the style, counts down an active
 * close, or starts closing when a persistent auto-close time passes or DampenedPortalTracking
 * reports the frame suppressed.
 */
package br.com.calrarex.strange.entity;

import br.com.calrarex.strange.compat.DampenedPortalTracking;
import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.service.MagicStyle;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The visible frame of one end of a portal pair; the Immersive Portals portals do the teleport.
 * Size, placement, closing and style are synced for the renderer; where the pair leads is kept on
 * the server.
 */
public final class MysticPortalEntity extends Entity implements StyledMagic {
    /** Ticks the frame takes to close, the same as the bridge's portals. */
    public static final int CLOSE_DURATION = 24;

    private static final EntityDataAccessor<Boolean> DARK =
            SynchedEntityData.m_135353_(MysticPortalEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> SIZE =
            SynchedEntityData.m_135353_(MysticPortalEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> CENTERED =
            SynchedEntityData.m_135353_(MysticPortalEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> CLOSING_TICKS =
            SynchedEntityData.m_135353_(MysticPortalEntity.class, EntityDataSerializers.f_135028_);

    /**
     * These fields are kept only on the server and in the save, never synced, so a client instance
     * holds their defaults.
     */
    private UUID ownerId;
    private UUID pairId;
    private String label = "";
    @Nullable
    private ResourceKey<Level> targetDimension;
    private Vec3 target = Vec3.f_82478_;
    private float targetYaw;
    private float targetPitch;

    /**
     * Uses the registered portal type, for callers that hold only a level.
     */
    public MysticPortalEntity(Level level) {
        this(ModEntities.MYSTIC_PORTAL.get(), level);
    }

    public MysticPortalEntity(EntityType<? extends MysticPortalEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override public boolean isDarkMagic() { return f_19804_.m_135370_(DARK); }
    @Override public void setDarkMagic(boolean value) { f_19804_.m_135381_(DARK, value); }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DARK, false);
        this.f_19804_.m_135372_(SIZE, 1);
        this.f_19804_.m_135372_(CENTERED, false);
        this.f_19804_.m_135372_(CLOSING_TICKS, 0);
    }

    /**
     * centered marks a frame placed at its opening centre (the aimed entrance); any other frame
     * stands on its feet. The far end is centred exactly when this one is not.
     */
    public void configure(UUID owner, UUID pairId, String label, ResourceKey<Level> targetDimension,
                          Vec3 target, float targetYaw, float targetPitch, int size, boolean centered) {
        this.ownerId = owner;
        this.pairId = pairId;
        this.label = label;
        this.targetDimension = targetDimension;
        this.target = target;
        this.targetYaw = targetYaw;
        this.targetPitch = targetPitch;
        // Unlike loading, this does not raise the size to at least 1.
        this.f_19804_.m_135381_(SIZE, size);
        this.f_19804_.m_135381_(CENTERED, centered);
        // Setting the position to itself rebuilds the box for the new size and placement.
        m_6034_(m_20185_(), m_20186_(), m_20189_());
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public UUID getPairId() {
        return pairId;
    }

    public String getLabel() {
        return label;
    }

    public int getPortalSize() {
        return this.f_19804_.m_135370_(SIZE);
    }

    public boolean isCenteredPlacement() {
        return this.f_19804_.m_135370_(CENTERED);
    }

    public float getTargetYaw() {
        return targetYaw;
    }

    public float getTargetPitch() {
        return targetPitch;
    }

    @Nullable
    public ResourceLocation getTargetDimensionId() {
        return targetDimension == null ? null : targetDimension.m_135782_();
    }

    /** Upright frames standing on their feet open half their size above their position. */
    public Vec3 getOpeningCenter() {
        return openingCenter(m_20182_(), isCenteredPlacement(), m_146909_());
    }

    public Vec3 getTargetOpeningCenter() {
        // The far end uses the opposite placement and its own pitch, so a centred entrance pairs
        // with a standing exit.
        return openingCenter(target, !isCenteredPlacement(), targetPitch);
    }

    private Vec3 openingCenter(Vec3 position, boolean centered, float pitch) {
        // Frames pitched more than 45° either way, lying flat, always use their position. For size
        // 4, pitch 0 and not centred, the centre is 2 blocks above the position.
        return centered || Math.abs(pitch) > 45.0F ? position : position.m_82520_(0.0D, getPortalSize() / 2.0D, 0.0D);
    }

    /** The horizontal direction a frame with this yaw faces. */
    public static Vec3 normalFromYaw(float yaw) {
        // With pitch 0, the direction is purely horizontal.
        return Vec3.m_82498_(0.0F, yaw);
    }

    public boolean isClosing() {
        return this.f_19804_.m_135370_(CLOSING_TICKS) > 0;
    }

    /** Starts closing; calling it again while closing does not restart the countdown. */
    public void startClosing() {
        if (!isClosing()) this.f_19804_.m_135381_(CLOSING_TICKS, CLOSE_DURATION);
    }

    /** 1 when closing starts, falling to 0 when the frame is removed, continuous between ticks. */
    public float getClosingScale(float partialTick) {
        // With 12 ticks left and partial 0.5, this gives 11.5 / 24, about 0.48. Before closing
        // starts it is 0, because the count is 0.
        return Mth.m_14036_((this.f_19804_.m_135370_(CLOSING_TICKS) - partialTick) / CLOSE_DURATION, 0F, 1F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20256_(Vec3.f_82478_);
        // Style refresh, countdown and auto-close all run on the server only, unlike the barrier,
        // which refreshes on both sides.
        if (this.m_9236_().f_46443_) return;
        if (this.f_19797_ % 20 == 0) MagicStyle.refresh(this, ownerId);
        if (isClosing()) {
            int remaining = this.f_19804_.m_135370_(CLOSING_TICKS) - 1;
            // Removed when the count reaches 0, so closing lasts 24 ticks.
            if (remaining <= 0) this.m_146870_();
            else this.f_19804_.m_135381_(CLOSING_TICKS, remaining);
            return;
        }
        // Capture frames carry the game time they close at; a dampened owner closes any frame.
        long closeAt = getPersistentData().m_128454_("calrarexAutoCloseAt");
        // && binds tighter than ||, so suppression closes the frame even without an auto-close
        // time.
        if (closeAt > 0 && this.m_9236_().m_46467_() >= closeAt || DampenedPortalTracking.isSuppressed(this)) startClosing();
    }

    /** The box covers the whole opening, so frames are found by overlap with it. */
    @Override
    protected AABB m_142242_() {
        // A cube as wide as the size, centred on the opening, so any overlap with the opening
        // finds the frame.
        double half = getPortalSize() / 2.0D;
        Vec3 center = getOpeningCenter();
        return new AABB(center.f_82479_ - half, center.f_82480_ - half, center.f_82481_ - half,
                center.f_82479_ + half, center.f_82480_ + half, center.f_82481_ + half);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> accessor) {
        super.m_7350_(accessor);
        // Placement changes the opening centre, so both synced values rebuild the box on arrival.
        if (SIZE.equals(accessor) || CENTERED.equals(accessor)) m_6034_(m_20185_(), m_20186_(), m_20189_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setDarkMagic(tag.m_128471_("DarkMagic"));
        if (tag.m_128403_("Owner")) ownerId = tag.m_128342_("Owner");
        if (tag.m_128403_("PairId")) pairId = tag.m_128342_("PairId");
        label = tag.m_128461_("Label");
        // An unparsable name leaves targetDimension null.
        ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("TargetDimension"));
        targetDimension = dimension == null ? null : ResourceKey.m_135785_(Registries.f_256858_, dimension);
        // Missing coordinates read as 0.
        target = new Vec3(tag.m_128459_("TargetX"), tag.m_128459_("TargetY"), tag.m_128459_("TargetZ"));
        targetYaw = tag.m_128457_("TargetYaw");
        targetPitch = tag.m_128457_("TargetPitch");
        // Stored sizes under 1 become 1.
        this.f_19804_.m_135381_(SIZE, Math.max(1, tag.m_128451_("Size")));
        this.f_19804_.m_135381_(CENTERED, tag.m_128471_("Centered"));
        this.f_19804_.m_135381_(CLOSING_TICKS, tag.m_128451_("ClosingTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("DarkMagic", isDarkMagic());
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        if (pairId != null) tag.m_128362_("PairId", pairId);
        tag.m_128359_("Label", label);
        // With no destination set, the key is left out, and loading then yields a null
        // destination.
        if (targetDimension != null) tag.m_128359_("TargetDimension", targetDimension.m_135782_().toString());
        tag.m_128347_("TargetX", target.f_82479_);
        tag.m_128347_("TargetY", target.f_82480_);
        tag.m_128347_("TargetZ", target.f_82481_);
        tag.m_128350_("TargetYaw", targetYaw);
        tag.m_128350_("TargetPitch", targetPitch);
        tag.m_128405_("Size", getPortalSize());
        tag.m_128379_("Centered", isCenteredPlacement());
        tag.m_128405_("ClosingTicks", this.f_19804_.m_135370_(CLOSING_TICKS));
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        // Always false, like m_6087_ above.
        return false;
    }
}
