// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** The superpowers each entity holds, by power id. */
public final class SuperpowerUtil {
    private static final Map<Entity, Set<ResourceLocation>> POWERS = new WeakHashMap<>();

    private SuperpowerUtil() {
    }

    public static boolean hasSuperpower(Entity entity, ResourceLocation id) {
        return POWERS.getOrDefault(entity, Set.of()).contains(id);
    }

    public static boolean addSuperpower(Entity entity, ResourceLocation id) {
        return POWERS.computeIfAbsent(entity, e -> new HashSet<>()).add(id);
    }

    public static boolean removeSuperpower(Entity entity, ResourceLocation id) {
        return POWERS.getOrDefault(entity, new HashSet<>()).remove(id);
    }
}
