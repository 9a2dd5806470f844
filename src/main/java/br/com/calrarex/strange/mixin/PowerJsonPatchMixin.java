/*
 * A mixin that runs at the start of Palladium's Power.fromJSON and edits the power's abilities
 * object in place, so the parse that follows sees the patched JSON.
 */
package br.com.calrarex.strange.mixin;

import br.com.calrarex.strange.compat.DampenedPowerConditions;
import br.com.calrarex.strange.compat.InfinityStonePowers;
import br.com.calrarex.strange.compat.OwnedPowerAdditions;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.Power;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Patches each power's JSON before Palladium reads it: bundled nodes first, then the Space Stone's
 * portal node, then the not_dampened gates, so the nodes added first are gated too.
 */
@Mixin(value = Power.class, remap = false)
public abstract class PowerJsonPatchMixin {
    @Inject(method = "fromJSON", at = @At("HEAD"))
    private static void strangearts$patchAbilities(ResourceLocation id, JsonObject json, CallbackInfoReturnable<Power> callback) {
        // A power without an abilities entry, or whose abilities entry is not a JSON object, is
        // parsed untouched.
        if (!json.has("abilities") || !json.get("abilities").isJsonObject()) return;
        JsonObject abilities = json.getAsJsonObject("abilities");
        // These three calls keep the order the class doc relies on; moving DampenedPowerConditions
        // earlier would leave the nodes added after it ungated.
        OwnedPowerAdditions.apply(id.toString(), abilities);
        InfinityStonePowers.addSpacePortal(id.toString(), abilities);
        DampenedPowerConditions.apply(id.toString(), abilities);
    }
}
