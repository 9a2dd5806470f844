// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.context.DataContext;

/** A texture that may depend on who it is drawn for. */
public interface TextureReference {
    ResourceLocation getTexture(DataContext context);

    /** The same texture for everyone. */
    static TextureReference normal(ResourceLocation texture) {
        return new Normal(texture);
    }

    record Normal(ResourceLocation texture) implements TextureReference {
        @Override
        public ResourceLocation getTexture(DataContext context) {
            return texture;
        }
    }
}
