// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws on the screen. Nothing reaches a real window: fills and textures are counted, and the
 * text drawn is kept, so a run can read what a screen showed.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<String> text = new ArrayList<>();
    public int fills, blits;

    /** pose. */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    /** fillGradient. */
    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        fills++;
    }

    /** renderOutline: four one-pixel fills. */
    public void m_280637_(int x, int y, int width, int height, int color) {
        fills += 4;
    }

    /** drawCenteredString. */
    public void m_280137_(Font font, String value, int x, int y, int color) {
        text.add(value);
    }

    /** drawCenteredString. */
    public void m_280653_(Font font, Component value, int x, int y, int color) {
        text.add(value.getString());
    }

    /** drawString: returns the x after the text. */
    public int m_280056_(Font font, String value, int x, int y, int color, boolean shadow) {
        text.add(value);
        return x + font.m_92895_(value);
    }

    /** blit: a region of a texture stretched over the box. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int regionWidth,
            int regionHeight, int textureWidth, int textureHeight) {
        blits++;
    }

    /** flush. */
    public void m_280262_() {
    }
}
