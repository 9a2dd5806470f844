/*
 * Stops the level renderer from drawing any entity that ClientBodyVisibility reports as hidden, by
 * cancelling renderEntity before it draws anything.
 */
package br.com.calrarex.strange.mixin.client;

import br.com.calrarex.strange.client.ClientBodyVisibility;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips rendering of entities that the client marks as hidden bodies.
 */
@Mixin(value = LevelRenderer.class, priority = 1200)
public abstract class HiddenPlayerRenderMixin {

    /**
     * The priority of 1200 is above the Mixin default of 1000, which sets this mixin's order
     * against other mixins on LevelRenderer.
     */
    @Inject(method = "renderEntity", at = @At("HEAD"), cancellable = true)
    private void strangearts$skipHiddenNetworkBody(Entity entity, double cameraX, double cameraY, double cameraZ,
                                                   float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                                                   CallbackInfo callback) {
        // Cancelling at the head skips everything renderEntity would draw for that entity in this
        // frame. Entities that are not hidden pass through unchanged.
        if (ClientBodyVisibility.hidden(entity)) callback.cancel();
    }
}
