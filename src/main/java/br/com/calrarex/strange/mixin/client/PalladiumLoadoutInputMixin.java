/*
 * Gives AbilityLoadouts first claim on every ability key press and release that Palladium's key
 * mappings report. When it claims the event, Palladium's own handler is cancelled.
 */
package br.com.calrarex.strange.mixin.client;

import br.com.calrarex.strange.client.AbilityLoadouts;

import net.threetag.palladium.client.PalladiumKeyMappings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the ability loadouts handle a pressed or released ability key before
 * Palladium does.
 */
@Mixin(value = PalladiumKeyMappings.class, remap = false)
abstract class PalladiumLoadoutInputMixin {

    @Inject(method = "handleAbilityKeyPressed", at = @At("HEAD"), cancellable = true)
    private static void strangearts$keepPressedAbility(PalladiumKeyMappings.AbilityKeyMapping keyMapping,
                                                        boolean pressed,
                                                        CallbackInfo callback) {
        // The mapping index is shifted down by one before it is passed on, so index 1 reaches
        // AbilityLoadouts.input as 0. A false return lets the event reach Palladium.
        if (AbilityLoadouts.input(keyMapping.index - 1, pressed)) callback.cancel();
    }
}
