/*
 * Intercepts Palladium's ability key handling at its start, for the Space Stone portal ability on
 * the server only. The hook first narrows to a server player and to the one power and ability pair
 * named in InfinityStonePowers. It then asks routeModifiedPortalKey whether this press counts.
 * When it does, the portal menu opens and the base key handling is cancelled, so the ability does
 * not also fire.
 */
package br.com.calrarex.strange.mixin;

import br.com.calrarex.strange.compat.InfinityPortalAccess;
import br.com.calrarex.strange.compat.InfinityStonePowers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Routes Space Stone's Teleport key through the modified-key checks and opens
 * the portal menu instead of the base handler when they accept the press.
 */
@Mixin(value = AbilityInstance.class, remap = false)
public abstract class InfinityPortalKeyMixin {

    @Inject(method = "keyPressed(Lnet/minecraft/world/entity/LivingEntity;Z)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private void strangearts$spaceStoneModifier(LivingEntity entity, boolean down, CallbackInfo callback) {
        // Any entity that is not a ServerPlayer falls straight through to Palladium's own
        // handling.
        if (!(entity instanceof ServerPlayer player)) return;
        // The cast goes through Object because the mixin class is not a subtype of AbilityInstance
        // at compile time.
        AbilityInstance instance = (AbilityInstance) (Object) this;
        AbilityReference reference = instance.getReference();
        ResourceLocation power = reference.powerId();
        // The null check comes first, so toString is never called on a missing power id.
        if (power == null || !InfinityStonePowers.SPACE_POWER.equals(power.toString()) ||
                !InfinityStonePowers.PORTAL_PARENT.equals(reference.abilityId())) {
            return;
        }
        if (InfinityStonePowers.routeModifiedPortalKey(power.toString(), reference.abilityId(), down,
                player.m_6144_(), InfinityPortalAccess.canUse(player))) {
            InfinityPortalAccess.openMenu(player);
            // Cancelling happens only when routeModifiedPortalKey returns true; a false result
            // leaves the normal key handling to run.
            callback.cancel();
        }
    }
}
