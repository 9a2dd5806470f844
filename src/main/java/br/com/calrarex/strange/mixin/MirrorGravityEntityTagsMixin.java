/*
 * Widens the gravity changer's eligibility check so that entities using Mirror gravity, or
 * mid-transfer, can have their gravity changed. @Pseudo lets this mixin target a class that is not
 * on the build classpath.
 */
package br.com.calrarex.strange.mixin;

import br.com.calrarex.strange.compat.MirrorGravity;
import br.com.calrarex.strange.service.MirrorDimensionService;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the gravity changer accept entities that use Mirror gravity or are
 * changing gravity for a transfer.
 */
@Pseudo
@Mixin(targets = "gravitychanger.EntityTags", remap = false)
public abstract class MirrorGravityEntityTagsMixin {
    @Inject(method = "canChangeGravity", at = @At("HEAD"), cancellable = true)
    private static void strangearts$allowMirrorGravity(Entity entity, CallbackInfoReturnable<Boolean> callback) {
        // When neither condition holds, the callback is left alone and the original
        // canChangeGravity result stands. This hook can only grant eligibility; it never denies
        // it.
        if (MirrorDimensionService.usesMirrorGravity(entity)
                || MirrorGravity.changingForTransfer(entity)) {
            callback.setReturnValue(true);
        }
    }
}
