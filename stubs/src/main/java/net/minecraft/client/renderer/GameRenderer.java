// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    /** The game's position-colour core shader; the stand-in loads no core shaders, so it stays null. */
    private static ShaderInstance positionColorShader;

    /** getPositionColorShader. */
    public static ShaderInstance m_172811_() {
        return positionColorShader;
    }

    /** getMainCamera. */
    public Camera m_109153_() {
        return mainCamera;
    }
}
