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

    static {
        BuiltInConditions.register();
    }

    /** A condition from power JSON: an object with its type, or a bare boolean. */
    public static Condition fromJSON(JsonElement json) {
        if (json.isJsonPrimitive()) return BuiltInConditions.constant(json);
        String type = json.getAsJsonObject().get("type").getAsString();
        ConditionSerializer serializer = REGISTRY.m_7745_(new ResourceLocation(type));
        if (serializer == null) throw new IllegalArgumentException("Condition type " + type + " does not exist");
        return serializer.make(json.getAsJsonObject());
    }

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
