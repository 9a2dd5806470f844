// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.client.screen.power;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The screen listing the player's powers as tabs, with an overlay for ability details. */
public class PowersScreen extends Screen {
    /** The ability details shown over the tabs, or null. */
    public Screen overlayScreen;
    public PowerTab selectedTab;

    public PowersScreen() {
        super(Component.m_237115_("gui.palladium.powers"));
    }
}
