// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.threetag.palladium.power.ability.AbilityConfiguration;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.icon.TexturedIcon;

/** A power read from data/<namespace>/palladium/powers/<path>.json: its name, icon and ability nodes by key. */
public class Power {
    private final ResourceLocation id;
    private final Map<String, AbilityConfiguration> abilities = new LinkedHashMap<>();
    private final Component name;
    private final IIcon icon;

    public Power(ResourceLocation id, JsonObject json) {
        this.id = id;
        // As Palladium reads a power, its name and icon must be given.
        if (!json.has("name") || !json.has("icon")) throw new IllegalArgumentException("Power " + id + " needs a name and an icon");
        this.name = Component.Serializer.fromJson(json.get("name"));
        this.icon = icon(json.get("icon").getAsString());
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

    /** The power's "name" text component from its file. */
    public Component getName() {
        return name;
    }

    public IIcon getIcon() {
        return icon;
    }

    /** A texture path ending in .png, or the id of a registered item. */
    private static IIcon icon(String value) {
        if (value.endsWith(".png")) return new TexturedIcon(new ResourceLocation(value));
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(value));
        if (item == null) throw new IllegalArgumentException("Unknown item '" + value + "'");
        return new ItemIcon(item);
    }

    public Map<String, AbilityConfiguration> getAbilities() {
        return abilities;
    }
}
