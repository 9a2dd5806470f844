// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.context;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** What a condition is checked against. */
public final class DataContext {
    private final Entity entity;

    private DataContext(Entity entity) {
        this.entity = entity;
    }

    public static DataContext forEntity(Entity entity) {
        return new DataContext(entity);
    }

    /** The entity when it is a living one, else null. */
    public LivingEntity getLivingEntity() {
        return entity instanceof LivingEntity living ? living : null;
    }
}
