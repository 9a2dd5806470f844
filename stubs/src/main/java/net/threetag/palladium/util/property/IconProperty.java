// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.icon.TexturedIcon;

/** Icons are given by texture location. */
public class IconProperty extends PalladiumProperty<IIcon> {
    public IconProperty(String key) {
        super(key);
    }

    @Override
    public IIcon fromJSON(JsonElement json) {
        return new TexturedIcon(new ResourceLocation(json.getAsString()));
    }
}
