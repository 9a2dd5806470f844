// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.context;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;

/** What a condition is checked against. */
public final class DataContext {
    private final Entity entity;
    private final AbilityInstance ability;

    private DataContext(Entity entity, AbilityInstance ability) {
        this.entity = entity;
        this.ability = ability;
    }

    public static DataContext forEntity(Entity entity) {
        return new DataContext(entity, null);
    }

    public static DataContext forAbility(Entity entity, AbilityInstance ability) {
        return new DataContext(entity, ability);
    }

    /** The ability whose conditions are checked, or null. */
    public AbilityInstance getAbility() {
        return ability;
    }

    /** The entity when it is a living one, else null. */
    public LivingEntity getLivingEntity() {
        return entity instanceof LivingEntity living ? living : null;
    }
}
