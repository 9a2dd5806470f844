// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    /** render. */
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
