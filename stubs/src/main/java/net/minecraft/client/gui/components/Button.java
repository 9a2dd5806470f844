// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** A button: a click on it runs its press action. */
public class Button extends AbstractWidget {
    /** DEFAULT_NARRATION. */
    public static final CreateNarration f_252438_ = Supplier::get;
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** onPress. */
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A flat black box in this stub; Minecraft draws the button texture, which changes with
        // hover and active state.
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), 0xFF000000);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + m_5711_() / 2, m_252907_() + (m_93694_() - 8) / 2,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress {
        /** onPress. */
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration);
    }

    /** Builds a button 150 x 20 at 0, 0 unless bounds are given. */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds. */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build. */
        public Button m_253136_() {
            // Always the default narration, as this Builder has no tooltip or createNarration
            // setters, unlike Minecraft's.
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
