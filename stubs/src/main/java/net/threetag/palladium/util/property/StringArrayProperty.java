// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

public class StringArrayProperty extends PalladiumProperty<String[]> {
    public StringArrayProperty(String key) {
        super(key);
    }

    @Override
    public String[] fromJSON(JsonElement json) {
        return json.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toArray(String[]::new);
    }
}
