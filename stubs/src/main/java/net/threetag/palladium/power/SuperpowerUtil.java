// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Gives, takes and checks an entity's superpowers by power id; powers that items give are not among them. */
public final class SuperpowerUtil {
    private SuperpowerUtil() {
    }

    public static boolean hasSuperpower(Entity entity, ResourceLocation id) {
        return entity instanceof LivingEntity living && PowerManager.has(living, id);
    }

    /** False when the entity already holds it. */
    public static boolean addSuperpower(Entity entity, ResourceLocation id) {
        return entity instanceof LivingEntity living && PowerManager.add(living, id);
    }

    /** False when the entity did not hold it. */
    public static boolean removeSuperpower(Entity entity, ResourceLocation id) {
        return entity instanceof LivingEntity living && PowerManager.remove(living, id);
    }
}
