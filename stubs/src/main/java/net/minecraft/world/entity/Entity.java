// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    /** entityData. */
    protected final SynchedEntityData f_19804_;
    /** tickCount. */
    public int f_19797_;
    /** noPhysics. */
    public boolean f_19794_;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
    }

    /** defineSynchedData. */
    protected abstract void m_8097_();

    /** readAdditionalSaveData. */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData. */
    protected abstract void m_7380_(CompoundTag tag);

    /** onSyncedDataUpdated: a synced value changed. */
    public void m_7350_(EntityDataAccessor<?> accessor) {
    }

    /** tick. */
    public void m_8119_() {
        f_19797_++;
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }

    public Level level() {
        return m_9236_();
    }

    /** Forge: data kept with the entity across saves, for mods. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** getId: unique among loaded entities. */
    public int m_19879_() {
        return id;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    /** getType. */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** setPos: moves the entity and its box. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = m_142242_();
    }

    /** moveTo with rotation. */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
        m_6034_(x, y, z);
    }

    /** makeBoundingBox: the type's size around the feet. */
    protected AABB m_142242_() {
        float half = type.width() / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    /** getBoundingBox. */
    public AABB m_20191_() {
        return bb;
    }

    /** getBoundingBoxForCulling. */
    public AABB m_6921_() {
        return m_20191_();
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** position. */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** getYRot. */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot. */
    public float m_146909_() {
        return xRot;
    }

    /** getDeltaMovement. */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement. */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** blockPosition. */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    /** distanceToSqr to a point. */
    public double m_20238_(Vec3 point) {
        return m_20182_().m_82557_(point);
    }

    /** distanceToSqr to another entity. */
    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    /** discard. */
    public void m_146870_() {
        removed = true;
    }

    /** isRemoved. */
    public boolean m_213877_() {
        return removed;
    }

    /** isAlive. */
    public boolean m_6084_() {
        return !removed;
    }

    /** isSpectator. */
    public boolean m_5833_() {
        return false;
    }

    /** isPassenger: the stand-in has no vehicles. */
    public boolean m_20159_() {
        return false;
    }

    /** getPickRadius. */
    public float m_6143_() {
        return 0.0F;
    }

    /** getPose. */
    public Pose m_20089_() {
        return Pose.STANDING;
    }

    /** getDimensions. */
    public EntityDimensions m_6972_(Pose pose) {
        return new EntityDimensions(type.width(), type.height());
    }

    /** getBbHeight. */
    public float m_20206_() {
        return m_6972_(m_20089_()).f_20378_;
    }

    /** isPickable. */
    public boolean m_6087_() {
        return false;
    }

    /** isPushable. */
    public boolean m_6097_() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + m_20182_() + "]";
    }
}
