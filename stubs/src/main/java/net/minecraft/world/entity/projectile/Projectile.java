// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An entity shot by an owner. */
public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner. */
    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    /** getOwner. */
    public Entity m_19749_() {
        return owner;
    }

    /** shoot: motion along the direction at the speed, spread by the inaccuracy. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        net.minecraft.world.phys.Vec3 direction = new net.minecraft.world.phys.Vec3(x, y, z).m_82541_();
        net.minecraft.util.RandomSource random = m_217043_();
        // Uniform here; Minecraft spreads by a triangle of 0.0172275 times inaccuracy and also
        // turns the projectile along its motion.
        direction = direction.m_82520_((random.m_188500_() - 0.5) * 0.015 * inaccuracy, (random.m_188500_() - 0.5) * 0.015 * inaccuracy,
                (random.m_188500_() - 0.5) * 0.015 * inaccuracy);
        m_20256_(direction.m_82490_(velocity));
    }
}
