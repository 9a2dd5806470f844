/*
 * Turns a supplier of spell-wheel choices into a centred panel of choice rows, and the panel grows
 * with the number of choices. The supplier is read at each layout, and both the rows and the panel
 * size use the list read then. The draw therefore matches the rows that exist.
 */
package br.com.calrarex.strange.client.screen;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.icon.TexturedIcon;

/**
 * Lists one spell's selectable powers as MysticUi choice rows, the same choices the spell wheel
 * offers. Picking an unlocked row plays the selector tick, closes the screen and runs the choice,
 * as the wheel does; locked rows are inactive, so they cannot be picked.
 */
abstract class SpellPickerScreen extends Screen {
    private static final int WIDTH = 220, ROW = 30;
    private final Supplier<List<SpellWheelScreen.Choice>> source;
    /**
     * The list stays empty until the first layout, so before then the panel is 44 px tall.
     */
    private List<SpellWheelScreen.Choice> choices = List.of();

    SpellPickerScreen(Component title, Supplier<List<SpellWheelScreen.Choice>> source) {
        super(title);
        this.source = source;
    }

    /** The panel fits the rows: the 34 px header, then one 30 px row per choice and a 10 px foot. */
    private int panelHeight() { return 44 + choices.size() * ROW; }
    private int left() { return (this.f_96543_ - WIDTH) / 2; }
    /**
     * The top is clamped at 0, so a long list starts at the top edge. With five choices the panel
     * is 44 + 150 = 194 px.
     */
    private int top() { return Math.max(0, (this.f_96544_ - panelHeight()) / 2); }

    @Override
    protected void m_7856_() {
        // Read again on every build, so the locks and the selection follow the player's state.
        choices = source.get();
        for (int i = 0; i < choices.size(); i++) {
            SpellWheelScreen.Choice choice = choices.get(i);
            // Row i starts 34 + 30i px below the top: rows are 26 px tall with 4 px between them,
            // inset 10 px on each side. The lock value is fixed for this layout.
            m_142416_(MysticUi.choice(choice.label(), icon(choice.icon()), choice::selected, choice.unlocked(),
                    b -> pick(choice), left() + 10, top() + 34 + i * ROW, WIDTH - 20, 26));
        }
    }

    private void pick(SpellWheelScreen.Choice choice) {
        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("strangearts", "selector_tick")), 0.95F, 0.65F));
        // The close comes before the action runs, so a screen the action opens is not replaced by
        // the close.
        m_7379_();
        choice.select().run();
    }

    /** A textured icon resolved for the player, as the wheel draws it; other icons show none. */
    private ResourceLocation icon(IIcon icon) {
        // Only a TexturedIcon has a texture to resolve, and it is resolved with a data context for
        // the local player.
        return icon instanceof TexturedIcon texture
                ? texture.texture().getTexture(DataContext.forEntity(this.f_96541_.f_91074_)) : null;
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        m_280273_(graphics);
        // The height comes from the list read at the last layout, so the panel and the rows agree.
        MysticUi.panel(graphics, this.f_96547_, this.f_96539_, left(), top(), WIDTH, panelHeight());
        super.m_88315_(graphics, mouseX, mouseY, partial);
    }
}
