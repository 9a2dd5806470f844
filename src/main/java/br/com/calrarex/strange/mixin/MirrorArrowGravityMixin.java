/*
 * Hooks a literal constant in arrow ticking and returns it negated for arrows under upward Mirror
 * gravity; every other arrow keeps the value unchanged.
 */
package br.com.calrarex.strange.mixin;

import br.com.calrarex.strange.compat.MirrorGravity;
import br.com.calrarex.strange.service.MirrorDimensionService;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Reverses the arrow gravity constant when an arrow under Mirror gravity
 * has its gravity pointing up.
 */
@Mixin(AbstractArrow.class)
public abstract class MirrorArrowGravityMixin {

    @ModifyConstant(method = "tick", constant = @Constant(doubleValue = 0.05000000074505806D))
    private double strangearts$mirrorArrowGravity(double original) {
        AbstractArrow arrow = (AbstractArrow) (Object) this;
        // Both conditions must hold. Mirror gravity pointing in any direction other than UP keeps
        // the vanilla value.
        if (!MirrorDimensionService.usesMirrorGravity(arrow)
                || MirrorGravity.direction(arrow) != Direction.UP) {
            return original;
        }
        // Negating keeps the magnitude and flips only the sign: 0.05 becomes -0.05.
        return -original;
    }
}
