// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** A projectile configured from power JSON. */
public class CustomProjectile extends Projectile {
    public CustomProjectile(EntityType<? extends CustomProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    /** Damage dealt to an entity hit. */
    public float damage;
    /** Downward pull per tick. */
    public float gravity = 0.03F;
    /** Ticks before the projectile vanishes. */
    public int lifetime = 60;
    public float explosionRadius;
    /** Commands run where it hits; null runs none. */
    public String commandOnEntityHit;
    public String commandOnBlockHit;
    /** Whether the shooter is passed through. */
    public boolean preventShooterInteraction;
    /** How the projectile looks. */
    public final java.util.List<Appearance> appearances = new java.util.ArrayList<>();

    /** One part of a projectile's look. */
    public abstract static class Appearance {
    }

    /** Drawn as the item the JSON names under "Item". */
    public static class ItemAppearance extends Appearance {
        public final CompoundTag json;

        public ItemAppearance(CompoundTag json) {
            this.json = json;
        }
    }
}
