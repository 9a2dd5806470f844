// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A widget with a box on the screen; an inactive or hidden one takes no clicks. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    /** active. */
    public boolean f_93623_ = true;
    /** visible. */
    public boolean f_93624_ = true;
    /**
     * Final in this stub; Minecraft's widget has setX, setY and setWidth, so it can be moved and
     * resized.
     */
    private final int x, y, width, height;
    private Component message;
    private Tooltip tooltip;
    private boolean hovered;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** getX. */
    public int m_252754_() {
        return x;
    }

    /** getY. */
    public int m_252907_() {
        return y;
    }

    /** getWidth. */
    public int m_5711_() {
        return width;
    }

    /** getHeight. */
    public int m_93694_() {
        return height;
    }

    /** getMessage. */
    public Component m_6035_() {
        return message;
    }

    /** setTooltip. */
    public void m_257544_(Tooltip value) {
        tooltip = value;
    }

    /** isHoveredOrFocused: the mouse was over it when last drawn. */
    public boolean m_198029_() {
        // Only hovering counts in this stub; Minecraft's widget also returns true while it has
        // keyboard focus.
        return hovered;
    }

    private boolean inside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        hovered = inside(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget. */
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && inside(mouseX, mouseY);
    }

    /** A left click inside an active, visible widget runs onClick. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        // No click sound plays here; Minecraft's widget plays the button press sound before
        // onClick.
        m_5716_(mouseX, mouseY);
        return true;
    }

    /** onClick. */
    public void m_5716_(double mouseX, double mouseY) {
    }
}
