// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.client.screen.power;

import net.minecraft.client.gui.GuiGraphics;
import net.threetag.palladium.power.Power;

/** A power shown as a tree of its abilities, one node per ability. */
public class TreePowerTab extends PowerTab {
    public TreePowerTab(Power power) {
        super(power);
    }

    /** Draws the nodes in rows of eight from the tree area's corner at x, y. */
    public void drawContents(GuiGraphics graphics, int x, int y, int mouseX, int mouseY, float partialTick) {
        for (int node = 0; node < power.getAbilities().size(); node++) {
            int left = x + 4 + node % 8 * 28, top = y + 4 + node / 8 * 28;
            // This stub draws only a grey square per node; Palladium draws each ability's icon
            // there.
            graphics.m_280509_(left, top, left + 24, top + 24, 0xFF3B3B3B);
        }
    }
}
