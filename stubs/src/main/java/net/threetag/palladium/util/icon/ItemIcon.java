// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.icon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.threetag.palladium.util.context.DataContext;

/** An icon showing an item; the item renderer is not rebuilt, so it draws nothing here. */
public record ItemIcon(Item item) implements IIcon {
    @Override
    public void draw(Minecraft minecraft, GuiGraphics graphics, DataContext context, int x, int y) {
    }
}
