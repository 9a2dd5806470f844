// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.icon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.TextureReference;
import net.threetag.palladium.util.context.DataContext;

/** An icon drawn from a texture; equal to any icon of the same texture reference. */
public record TexturedIcon(TextureReference texture) implements IIcon {
    public TexturedIcon(ResourceLocation texture) {
        this(TextureReference.normal(texture));
    }

    @Override
    public void draw(Minecraft minecraft, GuiGraphics graphics, DataContext context, int x, int y) {
        graphics.m_280411_(texture.getTexture(context), x, y, 16, 16, 0.0F, 0.0F, 32, 32, 32, 32);
    }
}
