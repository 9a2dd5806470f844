// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.ability.AbilityConfiguration;

/** A power read from data/<namespace>/palladium/powers/<path>.json: its ability nodes by key. */
public class Power {
    private final ResourceLocation id;
    private final Map<String, AbilityConfiguration> abilities = new LinkedHashMap<>();
    private final Component name;

    public Power(ResourceLocation id, JsonObject json) {
        this.id = id;
        this.name = json.has("name") ? Component.Serializer.fromJson(json.get("name"))
                : Component.m_237115_("power." + id.m_135827_() + "." + id.m_135815_());
        JsonObject nodes = json.has("abilities") ? json.getAsJsonObject("abilities") : new JsonObject();
        for (Map.Entry<String, JsonElement> node : nodes.entrySet()) {
            abilities.put(node.getKey(), new AbilityConfiguration(node.getKey(), node.getValue().getAsJsonObject()));
        }
    }

    /** Reads a power from its JSON; the mods' mixins on this method patch the JSON first. */
    public static Power fromJSON(ResourceLocation id, JsonObject json) {
        return new Power(id, json);
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The power's "name" text component from its file, or its translation key. */
    public Component getName() {
        return name;
    }

    public Map<String, AbilityConfiguration> getAbilities() {
        return abilities;
    }
}
