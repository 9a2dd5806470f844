/*
 * Adds a zoom field to Palladium's TreePowerTab and brackets its drawContents with a pose push and
 * pop. The wheel handler calls calrarex$changeZoom through PowerTreeZoomAccess, the head hook
 * reads the current zoom on every draw, and the return hook restores the pose so drawing after the
 * tree is unscaled.
 */
package br.com.calrarex.strange.mixin.client;

import br.com.calrarex.strange.client.PowerTreeZoomAccess;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.threetag.palladium.client.screen.power.TreePowerTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the power screen's wheel zoom Palladium's power tree: the tree's contents are drawn scaled
 * about the top-left corner of the tree area.
 */
@Mixin(value = TreePowerTab.class, remap = false)
abstract class TreePowerTabMixin implements PowerTreeZoomAccess {
    /** 1 is Palladium's own size; each wheel notch changes it by a tenth, within half to double. */
    @Unique
    private float calrarex$zoom = 1.0F;

    @Override
    public void calrarex$changeZoom(double delta) {
        // One notch of delta 1 from 1.0 gives 1.1; from 1.95 a notch gives 2.05, which the clamp
        // brings back to 2.0.
        calrarex$zoom = Mth.m_14036_(calrarex$zoom + (float) delta * 0.1F, 0.5F, 2.0F);
    }

    @Inject(method = "drawContents", at = @At("HEAD"))
    private void calrarex$zoomIn(GuiGraphics graphics, int x, int y, int mouseX, int mouseY, float partialTick, CallbackInfo callback) {
        graphics.m_280168_().m_85836_();
        // Translate to the corner, scale, then translate back: the point (x, y) stays fixed, and a
        // point 10 pixels to its right lands 10 times zoom pixels to its right.
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(calrarex$zoom, calrarex$zoom, 1.0F);
        graphics.m_280168_().m_252880_(-x, -y, 0.0F);
    }

    /** Pairs with the push above on every return. */
    @Inject(method = "drawContents", at = @At("RETURN"))
    private void calrarex$zoomOut(GuiGraphics graphics, int x, int y, int mouseX, int mouseY, float partialTick, CallbackInfo callback) {
        graphics.m_280168_().m_85849_();
    }
}
