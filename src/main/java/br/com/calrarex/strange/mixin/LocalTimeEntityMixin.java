/*
 * Cancels server entity ticks at their start, so that an entity frozen by local time or held by
 * the Mirror Dimension service does nothing that tick.
 */
package br.com.calrarex.strange.mixin;

import br.com.calrarex.strange.compat.LocalTimeService;
import br.com.calrarex.strange.service.MirrorDimensionService;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class LocalTimeEntityMixin {

    /**
     * Skips the whole entity tick when local time or the Mirror Dimension
     * asks for it.
     */
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
    private void calrarex$freezeEntity(Entity entity, CallbackInfo callback) {
        // Either check returning true skips the tick. Because of short-circuiting, the Mirror
        // check runs only when local time does not freeze the entity.
        if (LocalTimeService.beforeTick(entity) ||
                MirrorDimensionService.beforeProjectileTick(entity)) {
            callback.cancel();
        }
    }

    @Inject(method = "tickPassenger", at = @At("HEAD"), cancellable = true)
    private void calrarex$freezePassenger(Entity vehicle, Entity passenger, CallbackInfo callback) {
        // Passengers are checked against local time only, never against the Mirror projectile
        // check.
        if (LocalTimeService.beforeTick(passenger)) callback.cancel();
    }
}
