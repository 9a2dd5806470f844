/*
 * A short-lived entity that holds one synced style flag and stays still on every tick. The flag is
 * registered once as DARK, given its starting value in m_8097_, read and written through the
 * StyledMagic methods, and saved and loaded under the "DarkMagic" key, so a seal restored from
 * disk keeps its style.
 */
package br.com.calrarex.strange.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The seal that flashes under an air step. It stays where it was placed and is removed once its
 * short life ends; the client draws it from its age and style.
 */
public final class MysticStepSealEntity extends Entity implements StyledMagic {
    /** Ticks a seal lasts. */
    public static final int LIFETIME = 20;

    /**
     * Static, so every seal shares one accessor; m_8097_ gives it its starting value, false, and
     * the getter and setter below both go through it.
     */
    private static final EntityDataAccessor<Boolean> DARK =
            SynchedEntityData.m_135353_(MysticStepSealEntity.class, EntityDataSerializers.f_135035_);

    public MysticStepSealEntity(EntityType<? extends MysticStepSealEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override public boolean isDarkMagic() { return f_19804_.m_135370_(DARK); }
    @Override public void setDarkMagic(boolean value) { f_19804_.m_135381_(DARK, value); }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DARK, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Velocity is zeroed on every tick after the super call, so the seal stays at the spot
        // where it was placed.
        this.m_20256_(Vec3.f_82478_);
        // Removal is left to the server; the client stops drawing it when the server removes it.
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= LIFETIME) this.m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The key matches the one written below, so a saved seal reloads in the same style.
        setDarkMagic(tag.m_128471_("DarkMagic"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("DarkMagic", isDarkMagic());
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
