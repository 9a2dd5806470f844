package br.com.calrarex.strange.mixin.client;

import br.com.calrarex.strange.client.MirrorControls;

import net.minecraft.client.Camera;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rolls the camera half a turn when the Mirror controls ask for an upright view.
 */
@Mixin(Camera.class)
public abstract class MirrorCameraMixin {

    /**
     * Running at RETURN means the normal yaw and pitch rotation is already in place before the
     * half turn is added on top.
     */
    @Inject(method = "setRotation", at = @At("RETURN"))
    private void strangearts$keepScreenUpright(float yaw, float pitch, CallbackInfo callback) {
        Camera self = (Camera) (Object) this;
        if (!MirrorControls.uprightView(self.m_90592_())) return;

        // PI radians about Z is half a turn, which makes the view upright relative to inverted
        // gravity.
        Quaternionf flip = self.m_253121_().rotateZ((float) Math.PI);
        // Update the basis vectors as well. Later transformations in the same
        // camera update use these vectors, not the quaternion alone.
        flip.transform(self.m_253058_().set(0.0F, 0.0F, 1.0F));
        // Each vector is reset to a unit axis before it is rotated, so repeated calls never
        // compound. For example, (0, 1, 0) becomes (0, -1, 0).
        flip.transform(self.m_253028_().set(0.0F, 1.0F, 0.0F));
        flip.transform(self.m_252775_().set(1.0F, 0.0F, 0.0F));
    }
}
