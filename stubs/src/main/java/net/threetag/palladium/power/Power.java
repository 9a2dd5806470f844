// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.ability.AbilityConfiguration;

/** A power read from data/<namespace>/palladium/powers/<path>.json: its ability nodes by key. */
public class Power {
    private final ResourceLocation id;
    private final Map<String, AbilityConfiguration> abilities = new LinkedHashMap<>();

    public Power(ResourceLocation id, JsonObject json) {
        this.id = id;
        JsonObject nodes = json.has("abilities") ? json.getAsJsonObject("abilities") : new JsonObject();
        for (Map.Entry<String, JsonElement> node : nodes.entrySet()) {
            abilities.put(node.getKey(), new AbilityConfiguration(node.getKey(), node.getValue().getAsJsonObject()));
        }
    }

    public ResourceLocation getId() {
        return id;
    }

    public Map<String, AbilityConfiguration> getAbilities() {
        return abilities;
    }
}
