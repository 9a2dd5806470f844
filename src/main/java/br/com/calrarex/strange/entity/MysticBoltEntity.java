/*
 * A straight-flying lance fired by launchAbyssalLance along a normalised aim at a fixed speed.
 * Each server tick it traces one tick's travel against blocks, then against living entities up to
 * any wall. The nearest living entity struck takes the damage, gets a marking construct, and puts
 * the caster's lance on cooldown. A wall, or running past its lifetime, removes it without effect.
 * The owner id is kept only on the server and saved. The client just moves the entity along its
 * velocity.
 */
package br.com.calrarex.strange.entity;

import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.service.DarkholdService;
import br.com.calrarex.strange.service.MagicStyle;
import br.com.calrarex.strange.service.SkillDamageService;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Darkhold's abyssal lance: it flies straight along its aim and strikes the first living
 * entity in its path. A wall or the end of its flight removes it unspent.
 */
public final class MysticBoltEntity extends Entity implements StyledMagic {
    /** Blocks travelled each tick. */
    public static final double SPEED = 2.4D;
    /** Ticks of flight: 72 blocks, past the 48-block reach of the cast. */
    public static final int LIFETIME = 30;
    /**
     * Passed to SkillDamageService.hurt as the lance's damage on each strike.
     */
    public static final float LANCE_DAMAGE = 30.0F;
    /** The lance's cooldown starts when it strikes; DarkholdService.cast leaves it out. */
    public static final int LANCE_COOLDOWN = 360;

    private static final EntityDataAccessor<Boolean> DARK =
            SynchedEntityData.m_135353_(MysticBoltEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Not synced, so the client never knows the caster. The filter and the strike below use it
     * only on the server.
     */
    private UUID ownerId;

    public MysticBoltEntity(EntityType<? extends MysticBoltEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override public boolean isDarkMagic() { return f_19804_.m_135370_(DARK); }
    @Override public void setDarkMagic(boolean value) { f_19804_.m_135381_(DARK, value); }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DARK, false);
    }

    /** aim need not be normalised; only its direction counts. */
    public void launchAbyssalLance(ServerPlayer caster, Vec3 origin, Vec3 aim) {
        this.ownerId = caster.m_20148_();
        setDarkMagic(MagicStyle.isDark(caster));
        // The aim is normalised and scaled to 2.4, so aims of any length fly at the same speed.
        Vec3 velocity = aim.m_82541_().m_82490_(SPEED);
        // Yaw from the horizontal components, so flying along +z gives 0°.
        float yaw = (float) Math.toDegrees(Math.atan2(-velocity.f_82479_, velocity.f_82481_));
        // Pitch from the vertical speed against the horizontal length. A lance flying straight up
        // gets -90°, the sign the rotation uses for looking up.
        float pitch = (float) -Math.toDegrees(Math.atan2(velocity.f_82480_, velocity.m_165924_()));
        m_7678_(origin.f_82479_, origin.f_82480_, origin.f_82481_, yaw, pitch);
        m_20256_(velocity);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 start = m_20182_();
        // end is where one tick of velocity would carry the lance.
        Vec3 end = start.m_82549_(m_20184_());
        if (!this.m_9236_().f_46443_) {
            // Blocks are traced by their collision shapes, and fluids are ignored, so the lance
            // passes through water.
            BlockHitResult wall = this.m_9236_().m_45547_(new ClipContext(start, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            boolean blocked = wall.m_6662_() != HitResult.Type.MISS;
            // The segment is cut short at the wall, so entities behind it cannot be struck.
            if (blocked) end = wall.m_82450_();
            // An entity hit takes priority over a wall hit on the same tick.
            LivingEntity struck = firstLiving(start, end);
            if (struck != null) {
                strike(struck);
                this.m_146870_();
                return;
            }
            // At 2.4 blocks per tick, 30 ticks covers 72 blocks. The lance is removed on the tick
            // its age reaches 30.
            if (blocked || this.f_19797_ >= LIFETIME) {
                this.m_146870_();
                return;
            }
        }
        // Reached on the client, and on the server when nothing stopped the lance, so both sides
        // move it the same way.
        m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
    }

    /** The nearest living entity whose box the segment crosses; never the caster or a spectator. */
    private LivingEntity firstLiving(Vec3 start, Vec3 end) {
        LivingEntity nearest = null;
        double best = Double.MAX_VALUE;
        // The lance's box is swept along the segment and grown by 1 on every side to gather
        // candidates. Dead entities, spectators and the caster are left out.
        for (LivingEntity candidate : this.m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82369_(end.m_82546_(start)).m_82400_(1.0D),
                entity -> entity.m_6084_() && !entity.m_5833_() && !entity.m_20148_().equals(ownerId))) {
            // Each candidate's box is grown by 0.3 and clipped against the segment. The closest
            // hit point by squared distance from start wins.
            Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3D).m_82371_(start, end);
            if (hit.isPresent() && start.m_82557_(hit.get()) < best) {
                best = start.m_82557_(hit.get());
                nearest = candidate;
            }
        }
        return nearest;
    }

    /** A caster who is no longer online strikes nothing; the lance just ends. */
    private void strike(LivingEntity target) {
        // The caster is found among the server's online players, so an offline caster or a missing
        // id yields null.
        ServerPlayer caster = ownerId == null || this.m_20194_() == null ? null
                : this.m_20194_().m_6846_().m_11259_(ownerId);
        // Without a caster, the lance is still removed in m_8119_, but it deals no damage and
        // applies no cooldown.
        if (caster == null) return;
        target.f_19802_ = 0;
        // The damage source names this lance as the direct cause and the caster as the attacker.
        SkillDamageService.hurt(target, caster.m_269291_().m_269104_(this, caster), LANCE_DAMAGE);
        MysticConstructEntity mark = ModEntities.MYSTIC_CONSTRUCT.get().m_20615_(this.m_9236_());
        if (mark != null) {
            // The mark expires 40 game ticks after the strike.
            mark.configure(MysticConstructEntity.DARKHOLD_ABYSSAL_LANCE, caster, target, this.m_9236_().m_46467_() + 40L);
            this.m_9236_().m_7967_(mark);
        }
        // Only here, so a lance that misses never starts the cooldown.
        DarkholdService.applyCooldown(caster, "abyssal_lance", LANCE_COOLDOWN);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setDarkMagic(tag.m_128471_("DarkMagic"));
        if (tag.m_128403_("Owner")) this.ownerId = tag.m_128342_("Owner");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("DarkMagic", isDarkMagic());
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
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
