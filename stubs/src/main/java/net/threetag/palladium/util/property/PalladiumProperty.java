// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

/** A named value read from a power or condition JSON object. */
public abstract class PalladiumProperty<T> {
    private final String key;

    protected PalladiumProperty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract T fromJSON(JsonElement json);

    /** Marks the property as set from JSON; the description only feeds Palladium's documentation. */
    public PalladiumProperty<T> configurable(String description) {
        // Here nothing is marked and the description is dropped.
        return this;
    }
}
