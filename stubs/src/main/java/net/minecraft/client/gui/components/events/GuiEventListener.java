// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.gui.components.events;

/** Something on a screen that takes mouse and key input; by default it takes none. */
public interface GuiEventListener {
    /** mouseClicked: true when this took the click. */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseScrolled. */
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** keyPressed. */
    default boolean m_7933_(int key, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped. */
    default boolean m_5534_(char character, int modifiers) {
        return false;
    }

    /** isMouseOver. */
    default boolean m_5953_(double mouseX, double mouseY) {
        return false;
    }
}
