/*
 * Wraps the sky render so that, while the client level is the Mirror world, the pose stack gets an
 * extra rotation before the original sky drawing and is restored afterward. In every other level,
 * and when there is no level, the original runs untouched.
 */
package br.com.calrarex.strange.mixin.client;

import br.com.calrarex.strange.service.MirrorDimensionService;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Flips only the rendered sky upside down while the client is in the
 * Mirror Dimension.
 */
@Mixin(LevelRenderer.class)
public abstract class MirrorSkyMixin {

    /**
     * The renderer's client level. It can be null, and the check below guards against that before
     * its key is read.
     */
    @Shadow private ClientLevel f_109465_;

    @WrapMethod(method = "renderSky")
    private void strangearts$reflectSky(PoseStack poseStack,
                                         Matrix4f projectionMatrix,
                                         float partialTick,
                                         Camera camera,
                                         boolean hasFog,
                                         Runnable fogSetup,
                                         Operation<Void> original) {
        if (f_109465_ != null && f_109465_.m_46472_().equals(MirrorDimensionService.MIRROR_WORLD)) {
            poseStack.m_85836_();
            // The finally block pairs m_85849_ with the m_85836_ above, so the pose stack stays
            // balanced even if the wrapped sky render throws. Without it, the rotation would leak
            // into whatever renders next.
            try {
                poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0F));
                original.call(poseStack, projectionMatrix, partialTick, camera, hasFog, fogSetup);
            } finally {
                poseStack.m_85849_();
            }
            // Returning here keeps the original from being called a second time.
            return;
        }

        original.call(poseStack, projectionMatrix, partialTick, camera, hasFog, fogSetup);
    }
}
