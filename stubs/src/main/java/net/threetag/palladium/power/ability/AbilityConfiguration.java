// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power.ability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.property.PalladiumProperty;

/** One ability node of a power's JSON: its key, type, property values and conditions. */
public class AbilityConfiguration {
    private final String id;
    private final Ability ability;
    private final Map<PalladiumProperty<?>, Object> values = new HashMap<>();
    final List<Condition> unlocking = new ArrayList<>();
    final List<Condition> enabling = new ArrayList<>();

    public AbilityConfiguration(String id, JsonObject json) {
        this.id = id;
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        this.ability = Ability.REGISTRY.m_7745_(type);
        if (ability == null) throw new IllegalArgumentException("Ability type " + type + " does not exist");
        ability.defaults.forEach(values::put);
        ability.properties.forEach((key, property) -> {
            if (json.has(key)) values.put(property, property.fromJSON(json.get(key)));
        });
        JsonObject conditions = json.has("conditions") ? json.getAsJsonObject("conditions") : new JsonObject();
        read(conditions.get("unlocking"), unlocking);
        read(conditions.get("enabling"), enabling);
    }

    private static void read(JsonElement element, List<Condition> into) {
        if (element == null) return;
        for (JsonElement entry : element.isJsonArray() ? element.getAsJsonArray().asList() : List.of(element)) {
            into.add(ConditionSerializer.fromJSON(entry));
        }
    }

    public String getId() {
        return id;
    }

    public Ability getAbility() {
        return ability;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(PalladiumProperty<T> property) {
        return (T) values.get(property);
    }

    PalladiumProperty<?> property(String key) {
        return ability.properties.get(key);
    }
}
