// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A projectile pushed on by its own power each tick, such as a fireball. */
public abstract class AbstractHurtingProjectile extends Projectile {
    /** yPower: the vertical push added to its motion each tick. */
    public double f_36814_;

    /**
     * Nothing here adds yPower to motion, unlike Minecraft.
     */
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }
}
