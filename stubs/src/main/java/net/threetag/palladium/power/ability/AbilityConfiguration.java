// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power.ability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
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
    private final Component displayName;
    /** Set by a key condition among the enabling ones (palladium:action, held or toggle). */
    private boolean needsKey;
    private KeyType keyType = KeyType.KEY_BIND;
    private boolean needsEmptyHand;
    private boolean action;

    /** What triggers a key condition: the ability key, or a mouse button or the jump key. */
    public enum KeyType { KEY_BIND, LEFT_CLICK, RIGHT_CLICK, SPACE_BAR }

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
        JsonElement enablingJson = conditions.get("enabling");
        for (JsonElement entry : enablingJson == null ? List.<JsonElement>of()
                : enablingJson.isJsonArray() ? enablingJson.getAsJsonArray().asList() : List.of(enablingJson)) {
            if (!entry.isJsonObject() || !List.of("palladium:action", "palladium:held", "palladium:toggle")
                    .contains(entry.getAsJsonObject().get("type").getAsString())) continue;
            JsonObject key = entry.getAsJsonObject();
            needsKey = true;
            action = key.get("type").getAsString().equals("palladium:action");
            if (key.has("key_type")) keyType = KeyType.valueOf(key.get("key_type").getAsString().toUpperCase());
            needsEmptyHand = key.has("needs_empty_hand") && key.get("needs_empty_hand").getAsBoolean();
        }
        // The "title" text component of the node names it in the bar and the wheel; without one, its translation key.
        displayName = json.has("title") ? Component.Serializer.fromJson(json.get("title"))
                : Component.m_237115_("ability." + id);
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

    public List<Condition> getUnlockingConditions() {
        return unlocking;
    }

    /** True when a key condition enables it, so it goes on the ability bar. */
    public boolean needsKey() {
        return needsKey;
    }

    /** True when a palladium:action condition keys it: a press fires it once. */
    boolean isAction() {
        return action;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    /** True when its key works only with an empty main hand. */
    public boolean needsEmptyHand() {
        return needsEmptyHand;
    }

    public Component getDisplayName() {
        return displayName;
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
