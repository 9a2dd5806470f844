/*
 * Sets up a capture portal on top of the shared paged target list. Picking a row only records the
 * target, which the row highlight then reads, and nothing is sent until Create. Create sends the
 * target and the chosen size, which starts at 2, and then closes the screen.
 */
package br.com.calrarex.strange.client.screen;

import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.CreateCapturePortalMessage;
import br.com.calrarex.strange.service.PortalService;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;

/**
 * Picks the player a capture portal opens under and the opening size, 1 to 4 as the server
 * accepts. The first player starts selected; with no players there is nothing to create.
 */
public final class CapturePortalScreen extends TargetListScreen<PortalService.PlayerTarget> {
    private UUID target;
    private int size = 2;

    public CapturePortalScreen(List<PortalService.PlayerTarget> players) {
        super(Component.m_237115_("screen.calrarex.capture"), players, MysticUi.Theme.MYSTIC);
        // With no players the target stays null, and that leaves Create inactive in addControls.
        if (!players.isEmpty()) target = players.get(0).uuid();
    }

    @Override String name(PortalService.PlayerTarget player) { return player.name(); }

    @Override String dimension(PortalService.PlayerTarget player) { return player.dimension(); }

    @Override void pick(PortalService.PlayerTarget player) { target = player.uuid(); }

    @Override boolean selected(PortalService.PlayerTarget player) { return player.uuid().equals(target); }

    /**
     * This is 46 px: the 20 px size row, a 6 px gap, and the 20 px Create and Cancel row at y +
     * 26.
     */
    @Override int controlsHeight() { return 46; }

    @Override
    void addControls(int x, int y, int width, MysticUi.Theme theme) {
        // Four cells share the width less three 4 px gaps. On the 200 px the list passes, that is
        // (200 - 12) / 4 = 47 px each.
        int cell = (width - 12) / 4;
        for (int i = 1; i <= 4; i++) {
            // The size is copied into a local so that each lambda captures its own size.
            int value = i;
            m_142416_(MysticUi.button(Component.m_237113_(value + "×" + value), b -> size = value)
                    .selected(() -> size == value).bounds(x + (i - 1) * (cell + 4), y, cell, 20).m_253136_());
        }
        // Create and Cancel split the row with a 4 px gap: half is 98, and Cancel takes 200 - 98 -
        // 4 = 98.
        int half = (width - 4) / 2;
        var create = m_142416_(MysticUi.button(Component.m_237115_("screen.calrarex.portals.create"), b -> {
            StrangeNetwork.CHANNEL.sendToServer(new CreateCapturePortalMessage(target, size));
            m_7379_();
        }).bounds(x, y + 26, half, 20).m_253136_());
        // This is false only when the list was empty, since the first player is chosen at
        // construction and pick never clears the target.
        create.f_93623_ = target != null;
        m_142416_(MysticUi.button(Component.m_237115_("gui.cancel"), b -> m_7379_())
                .bounds(x + half + 4, y + 26, width - half - 4, 20).m_253136_());
    }
}
