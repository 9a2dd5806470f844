/*
 * Post-processes the ability lists Palladium builds and hands callers whatever
 * AbilityLoadouts.consolidate makes of them.
 */
package br.com.calrarex.strange.mixin.client;

import br.com.calrarex.strange.client.AbilityLoadouts;

import java.util.List;

import net.threetag.palladium.client.screen.AbilityBarRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces Palladium's ability lists with the consolidated single bar.
 */
@Mixin(value = AbilityBarRenderer.class, remap = false)
abstract class PalladiumLoadoutMixin {

    @Inject(method = "getAbilityLists",
            at = @At("RETURN"),
            cancellable = true)
    private static void strangearts$oneBar(CallbackInfoReturnable<List<AbilityBarRenderer.AbilityList>> callback) {
        // Injecting at RETURN lets Palladium build its lists first. The result then goes through
        // consolidate and becomes the new return value on every return path.
        callback.setReturnValue(AbilityLoadouts.consolidate(callback.getReturnValue()));
    }
}
