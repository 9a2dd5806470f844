// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.icon;

import net.minecraft.resources.ResourceLocation;

/** An icon drawn from a texture. */
public class TexturedIcon implements IIcon {
    private final ResourceLocation texture;

    public TexturedIcon(ResourceLocation texture) {
        this.texture = texture;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    @Override
    public String toString() {
        return "TexturedIcon[" + texture + "]";
    }
}
