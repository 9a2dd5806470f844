// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field. Text set or typed must pass the filter and is cut to the maximum length;
 * every change is handed to the responder.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xE0E0E0;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: text already longer is cut. */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
    }

    /** setValue. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    /** getValue. */
    public String m_94155_() {
        return value;
    }

    /** insertText: typed at the end of the text. */
    public void m_94164_(String text) {
        String next = value + text;
        if (next.length() > maxLength) next = next.substring(0, maxLength);
        if (!filter.test(next)) return;
        value = next;
        changed();
    }

    /** setTextColor. */
    public void m_94202_(int color) {
        textColor = color;
    }

    /** setResponder. */
    public void m_94151_(Consumer<String> value) {
        responder = value;
    }

    /** setFilter. */
    public void m_94153_(Predicate<String> value) {
        filter = value;
    }

    /** charTyped: only an active field takes typing. */
    @Override
    public boolean m_5534_(char character, int modifiers) {
        // Unlike Minecraft, which takes typing only when the field is visible, focused and
        // editable, and drops characters not allowed in chat, this stub needs no focus and appends
        // any character.
        if (!f_93623_ || !f_93624_) return false;
        m_94164_(String.valueOf(character));
        return true;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only a black fill and the text are drawn here; Minecraft's field also draws its border
        // and cursor.
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), 0xFF000000);
        graphics.m_280056_(font, value, m_252754_() + 4, m_252907_() + (m_93694_() - 8) / 2, textColor, true);
    }
}
