/*
 * Decides whether a living entity's active effects suppress a power origin by checking each
 * effect's registry id against DampeningRules. Actions and powers first map their string to an
 * origin; hasActivePower requires the superpower and no dampening.
 */
package br.com.calrarex.strange.compat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.SuperpowerUtil;

public final class DampenedCompat {
    private DampenedCompat() {}

    /**
     * A null entity is never dampened; the loop stops at the first effect whose id suppresses the
     * origin.
     */
    public static boolean isDampened(LivingEntity entity, DampeningRules.Origin origin) {
        if (entity == null) {
            return false;
        }
        for (MobEffectInstance instance : entity.m_21220_()) {
            ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(instance.m_19544_());
            if (id != null && DampeningRules.suppresses(origin, id.toString())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActionDampened(LivingEntity entity, String action) {
        return isDampened(entity, DampeningRules.actionOrigin(action));
    }

    public static boolean isPowerDampened(LivingEntity entity, String id) {
        return isDampened(entity, DampeningRules.origin(id));
    }

    public static boolean hasActivePower(LivingEntity entity, ResourceLocation id) {
        return SuperpowerUtil.hasSuperpower(entity, id) && !isPowerDampened(entity, id.toString());
    }
}
