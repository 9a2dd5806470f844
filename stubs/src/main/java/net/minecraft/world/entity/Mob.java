// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity with a mind of its own, which may be on a leash. */
public abstract class Mob extends LivingEntity {
    private Entity leashHolder;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** isLeashed. */
    public boolean m_21523_() {
        return leashHolder != null;
    }

    /** dropLeash: whether to tell clients and whether to drop a lead item, neither of which the stand-in does. */
    public void m_21455_(boolean broadcast, boolean dropItem) {
        leashHolder = null;
    }
}
