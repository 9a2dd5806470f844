// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.icon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.threetag.palladium.util.context.DataContext;

public interface IIcon {
    /** Draws the icon 16 x 16 with its top-left corner at x, y. */
    void draw(Minecraft minecraft, GuiGraphics graphics, DataContext context, int x, int y);
}
