/*
 * Shows the Darkhold-themed target list for a dreamwalk or a scry. A pick goes straight to the
 * server instead of being stored, so no row is ever highlighted and the only control is Cancel.
 * The scry flag chooses the title and rides along in the selection message.
 */
package br.com.calrarex.strange.client.screen;

import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.OpenDreamwalkScreenMessage;
import br.com.calrarex.strange.network.message.SelectDreamwalkTargetMessage;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * The Darkhold's target list for a dreamwalk or, with the scry flag, a scry. Picking a player
 * sends the target with the flag unchanged and closes the screen.
 */
public final class DreamwalkScreen extends TargetListScreen<OpenDreamwalkScreenMessage.Target> {
    private final boolean scry;

    public DreamwalkScreen(List<OpenDreamwalkScreenMessage.Target> players, boolean scry) {
        super(Component.m_237115_(scry ? "screen.calrarex.scry" : "screen.calrarex.dreamwalk"), players, MysticUi.Theme.DARKHOLD);
        this.scry = scry;
    }

    @Override String name(OpenDreamwalkScreenMessage.Target target) { return target.name(); }

    @Override String dimension(OpenDreamwalkScreenMessage.Target target) { return target.dimension(); }

    @Override
    void pick(OpenDreamwalkScreenMessage.Target target) {
        StrangeNetwork.CHANNEL.sendToServer(new SelectDreamwalkTargetMessage(target.uuid(), scry));
        // The screen closes right after sending, so this screen cannot send a second selection.
        m_7379_();
    }

    /**
     * The controls are just the single 20 px Cancel row.
     */
    @Override int controlsHeight() { return 20; }

    @Override
    void addControls(int x, int y, int width, MysticUi.Theme theme) {
        // Cancel closes the screen without sending anything.
        m_142416_(MysticUi.button(Component.m_237115_("gui.cancel"), b -> m_7379_()).theme(theme)
                .bounds(x, y, width, 20).m_253136_());
    }
}
