// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

public class StringProperty extends PalladiumProperty<String> {
    public StringProperty(String key) {
        super(key);
    }

    @Override
    public String fromJSON(JsonElement json) {
        return json.getAsString();
    }
}
