// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A screen: init lays out its widgets for the window's size; clicks, scrolls and typing go to
 * the widgets under the mouse or in focus; Escape closes it.
 */
public abstract class Screen implements Renderable, GuiEventListener {
    /** title. */
    protected final Component f_96539_;
    /** minecraft. */
    protected Minecraft f_96541_;
    /** width. */
    public int f_96543_;
    /** height. */
    public int f_96544_;
    /** font. */
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init: called by setScreen and on every resize. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** init: the screen adds its widgets. */
    protected void m_7856_() {
    }

    /** addRenderableWidget. */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    /** clearWidgets. */
    protected void m_169413_() {
        children.clear();
        renderables.clear();
    }

    /** rebuildWidgets. */
    protected void m_232761_() {
        m_169413_();
        m_7856_();
    }

    /** children. */
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** onClose. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** removed: another screen, or none, took its place. */
    public void m_7861_() {
    }

    /** isPauseScreen. */
    public boolean m_7043_() {
        return true;
    }

    /** hasShiftDown. */
    public static boolean m_96638_() {
        return Minecraft.m_91087_().f_91066_.f_92090_.m_90857_();
    }

    /**
     * Unlike Minecraft, the widget that takes the click is not given focus here.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    /** keyPressed: Escape (256) closes the screen. */
    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Only Escape is handled in this stub: unlike Minecraft, shouldCloseOnEsc is not
        // consulted, Tab does not move focus, and no other key reaches a focused widget; charTyped
        // is not overridden either, so typing never reaches a widget.
        if (key != 256) return false;
        m_7379_();
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground: the darkened world behind the screen. */
    public void m_280273_(GuiGraphics graphics) {
        // This stub always draws the dark gradient, where Minecraft draws it only while a world is
        // loaded and otherwise draws the dirt background.
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }
}
