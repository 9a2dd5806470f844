// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

/** GL state calls do nothing here; only the current shader is kept. */
public final class RenderSystem {
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {}
    public static void enableDepthTest() {}
    public static void depthMask(boolean write) {}
    public static void enableCull() {}
    public static void disableCull() {}

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        // Set at once from any thread; Minecraft defers the call when it is made off the render
        // thread.
        shader = supplier.get();
    }
}
