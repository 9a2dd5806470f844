// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.condition;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.property.PalladiumProperty;

/** Makes a condition of one type from its JSON object; types are registered by id. */
public abstract class ConditionSerializer {
    public static final MappedRegistry<ConditionSerializer> REGISTRY = new MappedRegistry<>(new ResourceLocation("palladium", "condition_serializer"));
    private final Map<PalladiumProperty<?>, Object> defaults = new LinkedHashMap<>();

    public <T> ConditionSerializer withProperty(PalladiumProperty<T> property, T defaultValue) {
        defaults.put(property, defaultValue);
        return this;
    }

    /** The JSON value, or the default when absent; the string "null" reads as null. */
    @SuppressWarnings("unchecked")
    public <T> T getProperty(JsonObject json, PalladiumProperty<T> property) {
        JsonElement element = json.get(property.getKey());
        if (element == null || element.isJsonNull()) return (T) defaults.get(property);
        if (element.isJsonPrimitive() && element.getAsString().equals("null")) return null;
        return property.fromJSON(element);
    }

    public abstract Condition make(JsonObject json);

    public String getDocumentationDescription() {
        return "";
    }
}
