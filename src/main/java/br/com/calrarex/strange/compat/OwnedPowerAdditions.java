/*
 * Merges extra ability definitions from a bundled JSON resource into a power's abilities object.
 * For the time power, it also widens two abilities' enabling conditions so they hold while
 * temporal_loop is active. The resource is parsed once at class initialisation, and apply edits
 * the given abilities object in place.
 */
package br.com.calrarex.strange.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class OwnedPowerAdditions {
    /**
     * A missing or unreadable resource throws during class initialisation, so the class fails to
     * load rather than running with empty data.
     */
    private static final JsonObject DATA = load();

    private OwnedPowerAdditions() {}

    private static JsonObject load() {
        try (InputStream in = OwnedPowerAdditions.class.getResourceAsStream("/strangearts/compat/power_additions.json")) {
            if (in == null)
                throw new IllegalStateException("Missing power additions");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void apply(String id, JsonObject abilities) {
        // For the time power id, nothing is changed unless InfinityStonePowers.isTimeStone accepts
        // these abilities.
        if (id.equals(InfinityStonePowers.TIME_POWER) && !InfinityStonePowers.isTimeStone(id, abilities)) {
            return;
        }
        if (DATA.has(id)) {
            DATA.getAsJsonObject(id).entrySet().forEach(addition -> {
                // Abilities that already exist are kept. Each addition is deep-copied, so later
                // edits to abilities never alter DATA.
                if (!abilities.has(addition.getKey())) {
                    abilities.add(addition.getKey(), addition.getValue().deepCopy());
                }
            });
        }
        if (!id.equals(InfinityStonePowers.TIME_POWER)) {
            return;
        }
        // Let these abilities also be enabled while the temporal loop is active
        for (String key : new String[]{"render_layer_time2", "gui"}) {
            if (!abilities.has(key)) continue;
            JsonObject node = abilities.getAsJsonObject(key);
            if (!node.has("conditions")) continue;
            JsonElement enabling = node.getAsJsonObject("conditions").get("enabling");
            if (enabling == null || !enabling.isJsonArray()) continue;
            for (JsonElement entry : enabling.getAsJsonArray()) {
                JsonObject condition = entry.getAsJsonObject();
                if (condition.has("type")
                        && condition.get("type").getAsString().equals("palladium:or")
                        && condition.has("conditions")) {
                    JsonArray options = condition.getAsJsonArray("conditions");
                    // Skipping an or-group that already names temporal_loop keeps repeated apply
                    // calls from appending duplicate options.
                    if (options.asList().stream().anyMatch(o -> o.isJsonObject()
                            && o.getAsJsonObject().has("ability")
                            && o.getAsJsonObject().get("ability").getAsString().equals("temporal_loop"))) {
                        continue;
                    }
                    JsonObject extra = new JsonObject();
                    extra.addProperty("type", "palladium:ability_enabled");
                    extra.addProperty("ability", "temporal_loop");
                    // For example, the condition {type: palladium:or, conditions: [A]} becomes
                    // {type: palladium:or, conditions: [A, {type: palladium:ability_enabled,
                    // ability: temporal_loop}]}. Enabling conditions of other types are left
                    // untouched.
                    options.add(extra);
                }
            }
        }
    }
}
