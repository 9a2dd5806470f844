/*
 * Shows a centred 220 by 96 panel with five size buttons, from 1×1 to 5×5, with 3 selected at
 * start, and a raise and Cancel row. Only the raise button sends anything: a CreateBarrierMessage
 * with the chosen size, after which the screen closes.
 */
package br.com.calrarex.strange.client.screen;

import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.CreateBarrierMessage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Picks the size of the mystic barrier, then asks the server to raise it. */
public final class MysticBarrierScreen extends Screen {
    private static final int WIDTH = 220, HEIGHT = 96, SIZES = 5;
    private int size = 3;

    public MysticBarrierScreen() {
        super(Component.m_237115_("screen.calrarex.barrier"));
    }

    private int left() { return (this.f_96543_ - WIDTH) / 2; }
    /**
     * The top is clamped at 0 so that a window shorter than 96 px keeps the panel's top on screen.
     * The left edge has no clamp.
     */
    private int top() { return Math.max(0, (this.f_96544_ - HEIGHT) / 2); }

    @Override
    protected void m_7856_() {
        // The buttons start 36 px into the panel, below its title, and are inset 10 px on each
        // side, which leaves 200 px.
        int x = left() + 10, y = top() + 36, width = WIDTH - 20;
        // Five cells share the width less four 4 px gaps: (200 - 16) / 5 = 36 px each.
        int cell = (width - 4 * (SIZES - 1)) / SIZES;
        for (int i = 1; i <= SIZES; i++) {
            // Each button captures its own size value, so it sets and highlights only that size.
            int value = i;
            m_142416_(MysticUi.button(Component.m_237113_(value + "×" + value), b -> size = value)
                    .selected(() -> size == value).bounds(x + (i - 1) * (cell + 4), y, cell, 20).m_253136_());
        }
        int half = (width - 4) / 2;
        m_142416_(MysticUi.button(Component.m_237115_("screen.calrarex.barrier"), b -> {
            StrangeNetwork.CHANNEL.sendToServer(new CreateBarrierMessage(size));
            m_7379_();
        }).bounds(x, y + 28, half, 20).m_253136_());
        m_142416_(MysticUi.button(Component.m_237115_("gui.cancel"), b -> m_7379_())
                .bounds(x + half + 4, y + 28, width - half - 4, 20).m_253136_());
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        m_280273_(graphics);
        // The panel is drawn before the base call, so the buttons are painted over it.
        MysticUi.panel(graphics, this.f_96547_, this.f_96539_, left(), top(), WIDTH, HEIGHT);
        super.m_88315_(graphics, mouseX, mouseY, partial);
    }
}
