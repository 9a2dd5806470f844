// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = RandomSource.m_216327_();
    /** xo, yo, zo: where the entity was when its last tick began. */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** entityData. */
    protected final SynchedEntityData f_19804_;
    /** invulnerableTime: ticks left in which hits are ignored. */
    public int f_19802_;
    /** fallDistance. */
    public float f_19789_;
    /** tickCount. */
    public int f_19797_;
    /** The readable name some code reads; tick keeps it equal to f_19797_. */
    public int tickCount;
    /** horizontalCollision: the last move ran into a wall. */
    public boolean f_19862_;
    /** noPhysics. */
    public boolean f_19794_;
    /** hurtMarked: the motion was changed and must reach the clients. */
    public boolean f_19864_;
    private boolean noGravity;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean removed;
    private boolean invisible;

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
        // Only the old position and the tick count move on here. The game's tick also copies the
        // rotation into f_19859_ and f_19860_, which stay as they are in this stub, and it runs
        // fire, portal and fluid updates.
        setOldPos();
        f_19797_++;
        tickCount = f_19797_;
    }

    private void setOldPos() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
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
        setOldPos();
    }

    /** teleportTo, in the same level, keeping the rotation. */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /**
     * Forge's changeDimension: a copy of the entity arrives in the destination where the teleporter
     * says and this one is removed. Null when the travel event refused the move or nothing moved.
     */
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (m_213877_() || !ForgeHooks.onTravelToDimension(this, destination.m_46472_())) return null;
        PortalInfo info = teleporter.getPortalInfo(this, destination, ignored -> new PortalInfo(m_20182_(), m_20184_(), yRot, xRot));
        Entity moved = info == null ? null : type.m_20615_(destination);
        if (moved == null) return null;
        moved.m_20361_(this);
        moved.m_7678_(info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_, info.f_77679_);
        moved.m_20256_(info.f_77677_);
        destination.m_7967_(moved);
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        return moved;
    }

    /** restoreFrom: takes over another entity's saved state (id, place, motion, persistent and own data), as a copy in another level does. */
    public void m_20361_(Entity old) {
        CompoundTag own = new CompoundTag();
        old.m_7380_(own);
        setUUID(old.uuid);
        m_7678_(old.x, old.y, old.z, old.yRot, old.xRot);
        m_20256_(old.m_20184_());
        persistentData = old.persistentData.m_6426_();
        m_7378_(own);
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

    /** damageSources. */
    public DamageSources m_269291_() {
        return new DamageSources();
    }

    public DamageSources damageSources() {
        return m_269291_();
    }

    /** hurt: plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean hurt(DamageSource source, float amount) {
        return m_6469_(source, amount);
    }

    /** remove, for a reason. */
    public void m_142687_(RemovalReason reason) {
        // The reason is ignored and the entity is only flagged, while the game also records the
        // reason and takes the entity out of its level.
        removed = true;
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

    /** canBeCollidedWith: whether other entities collide with this one as with a block. */
    public boolean m_5829_() {
        return false;
    }

    /** getBbWidth. */
    public float m_20205_() {
        return m_6972_(m_20089_()).f_20377_;
    }

    /** getRandom. */
    public RandomSource m_217043_() {
        return random;
    }

    /** setYHeadRot: an entity without a head ignores it. */
    public void m_5616_(float yaw) {
    }

    /** isAlliedTo: the stand-in has no teams. */
    public boolean m_7307_(Entity other) {
        return false;
    }

    /** canChangeDimensions. */
    public boolean m_6072_() {
        return true;
    }

    /** isVehicle: the stand-in has no vehicles. */
    public boolean m_20160_() {
        return false;
    }

    /** stopRiding: nothing rides here. */
    public void m_8127_() {
    }

    /** ejectPassengers: nothing rides here. */
    public void m_20153_() {
    }

    /** isPickable. */
    public boolean m_6087_() {
        return false;
    }

    /** isPushable. */
    public boolean m_6097_() {
        return false;
    }

    /** getEyePosition. */
    public Vec3 m_146892_() {
        return m_20182_().m_82520_(0.0D, m_20192_(), 0.0D);
    }

    /** getLookAngle. */
    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    /** isNoGravity. */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity. */
    public void m_20242_(boolean value) {
        this.noGravity = value;
    }

    /** getPosition at a partial tick: the stand-in keeps no previous position, so the current one. */
    public Vec3 m_20318_(float partialTick) {
        return m_20182_();
    }

    /** getViewVector at a partial tick, from the rotation. */
    public Vec3 m_20252_(float partialTick) {
        // The partial tick is ignored, so this is always the current rotation, whereas the game
        // blends toward it from f_19860_ and f_19859_ for values below 1.
        return Vec3.m_82498_(m_146909_(), m_146908_());
    }

    /** getEyeHeight: 0.85 of the height, as for most entities. */
    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + m_20182_() + "]";
    }

    private boolean onGround;

    /** onGround: as the last move left it; the stand-in moves nothing itself, so setOnGround decides. */
    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround. */
    public void m_6853_(boolean value) {
        onGround = value;
    }

    /** isInWater: the fluid at the entity's block. */
    public boolean m_20072_() {
        // Any fluid at the block counts here, lava included, but the game's answer counts only
        // water and comes from a flag its tick sets while pushing the entity through fluids.
        return !m_9236_().m_6425_(m_20183_()).m_76178_();
    }

    /** setDeltaMovement. */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** setPos. */
    public void m_20219_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** setYRot. */
    public void m_146922_(float yaw) {
        // Going through m_7678_ also resets f_19854_, f_19855_ and f_19856_ to the current
        // position, which the game's setYRot leaves alone.
        m_7678_(m_20185_(), m_20186_(), m_20189_(), yaw, m_146909_());
    }

    /** getServer: null on a client level. */
    public MinecraftServer m_20194_() {
        return m_9236_() instanceof ServerLevel level ? level.m_7654_() : null;
    }

    private boolean shiftKeyDown;

    /** isShiftKeyDown: sneaking. */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown: the server sets it from the client's player command. */
    public void m_20260_(boolean down) {
        shiftKeyDown = down;
    }

    /** isInvisible. */
    public boolean m_20145_() {
        return invisible;
    }

    /** setInvisible. */
    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /** setLevel: the level an entity moved into, as a cross-level teleport leaves it. */
    protected void setLevel(Level level) {
        this.level = level;
    }

    /** setUUID: as a player takes its profile's id. */
    protected void setUUID(UUID id) {
        this.uuid = id;
    }

    /** shouldRenderAtSqrDistance: within 64 box sizes, the size being the box's mean edge. */
    public boolean m_6783_(double distance) {
        AABB box = m_20191_();
        double size = (box.f_82291_ - box.f_82288_ + box.f_82292_ - box.f_82289_ + box.f_82293_ - box.f_82290_) / 3.0D * 64.0D;
        return distance < size * size;
    }

    public enum RemovalReason {
        CHANGED_DIMENSION
    }

    public boolean isAlive() {
        return m_6084_();
    }

    public boolean isSpectator() {
        return m_5833_();
    }

    public Vec3 position() {
        return m_20182_();
    }

    public AABB getBoundingBox() {
        return m_20191_();
    }

    public double getY() {
        return m_20186_();
    }

    public BlockPos blockPosition() {
        return m_20183_();
    }

    public double distanceToSqr(Vec3 point) {
        return m_20238_(point);
    }

    public double distanceToSqr(Entity other) {
        return m_20280_(other);
    }

    public void setPos(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void setDeltaMovement(double x, double y, double z) {
        m_20334_(x, y, z);
    }

    public boolean isInvisible() {
        return m_20145_();
    }

    public boolean isAlliedTo(Entity other) {
        return m_7307_(other);
    }

    public UUID getUUID() {
        return m_20148_();
    }

    /** push: adds to the motion. */
    public void m_5997_(double x, double y, double z) {
        m_20256_(m_20184_().m_82520_(x, y, z));
    }

    public void push(double x, double y, double z) {
        m_5997_(x, y, z);
    }

    private final java.util.Set<String> tags = new java.util.HashSet<>();

    /** getTags. */
    public java.util.Set<String> m_19880_() {
        return tags;
    }

    /** addTag: false when already tagged. */
    public boolean m_20049_(String tag) {
        return tags.add(tag);
    }

    /** removeTag. */
    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    /**
     * hurtMarked and fallDistance as RitualMagic spells them. A field cannot carry two names, so
     * these are kept apart from f_19864_ and f_19789_; nothing in the stand-in reads them.
     */
    public boolean hurtMarked;
    public float fallDistance;

    /** yRotO: the yaw when the last tick began. */
    public float f_19859_;
    /** xRotO: the pitch when the last tick began. */
    public float f_19860_;

    /** getEyePosition at a partial tick. */
    public Vec3 m_20299_(float partialTick) {
        return m_20318_(partialTick).m_82520_(0.0D, m_20192_(), 0.0D);
    }

    /** isSprinting: the stand-in's entities walk. */
    public boolean m_20142_() {
        return false;
    }

    /** isSwimming. */
    public boolean m_6069_() {
        return false;
    }

    /** isInWaterRainOrBubble: the stand-in has no weather or fluids around entities. */
    public boolean m_20070_() {
        return false;
    }

    private int remainingFireTicks;

    /** setSecondsOnFire: burning lasts at least this long from now. */
    public void m_20254_(int seconds) {
        // The ticks are only stored, and nothing here counts them down or burns the entity. The
        // game's version also shortens the time for a living entity's fire protection.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    /** moveTo a point, keeping the rotation. */
    public void m_146884_(Vec3 pos) {
        // Unlike the game's moveTo and m_7678_ here, this leaves the old position unchanged, so
        // the place where the last tick began and the new place differ.
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** distanceTo another entity. */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** getDisplayName: the stand-in names an entity by its class; players by their profile. */
    public net.minecraft.network.chat.Component m_5446_() {
        return net.minecraft.network.chat.Component.m_237113_(getClass().getSimpleName());
    }

    /**
     * saveWithoutId: position, motion, rotation, UUID, tags and the persistent data, then the
     * entity's own save data.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        // These keys differ from the game's, which writes place, motion and rotation as the lists
        // Pos, Motion and Rotation, so a tag written here does not load in the game and the
        // reverse.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", m_20148_());
        net.minecraft.nbt.ListTag tagList = new net.minecraft.nbt.ListTag();
        tags.forEach(name -> tagList.add(net.minecraft.nbt.StringTag.m_129297_(name)));
        tag.m_128365_("Tags", tagList);
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** load: what saveWithoutId wrote; the entity keeps its own UUID. */
    public void m_20258_(CompoundTag tag) {
        // The game's load takes the UUID from the tag, but here it is never read back.
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        m_20256_(new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ")));
        tags.clear();
        for (net.minecraft.nbt.Tag name : tag.m_128437_("Tags", 8)) tags.add(name.m_7916_());
        persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }
}
