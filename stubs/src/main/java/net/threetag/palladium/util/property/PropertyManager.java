// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.property;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Values one ability instance holds for itself, overriding its configuration. */
public class PropertyManager {
    private final Map<PalladiumProperty<?>, Object> values = new HashMap<>();

    public <T> void register(PalladiumProperty<T> property, T value) {
        values.put(property, value);
    }

    public <T> void set(PalladiumProperty<T> property, T value) {
        values.put(property, value);
    }

    /** The properties this instance holds values of. */
    public Set<PalladiumProperty<?>> properties() {
        return values.keySet();
    }

    public boolean isRegistered(PalladiumProperty<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(PalladiumProperty<T> property) {
        return (T) values.get(property);
    }
}
