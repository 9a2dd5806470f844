/*
 * Rewrites a power's abilities JSON in place so that selected ability nodes gain one extra
 * enabling condition of type CONDITION, carrying the power id. An existing enabling value, whether
 * single or an array, is normalized into a new array. Boolean literals in it become constant
 * condition objects, and the gate is appended last. A node that already holds a condition of this
 * type is left alone, so a second apply on the same object adds nothing.
 */
package br.com.calrarex.strange.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class DampeningPowerPatches {
    public static final String CONDITION = "strangearts:not_dampened";
    private DampeningPowerPatches() {}

    /**
     * Patches in place. Every ability of a strangearts power is gated. In other powers, only nodes
     * with a strangearts type or a calrarex_ key are gated, never calrarex_pointblank_ ones.
     * show_book and holding_book are never gated.
     */
    public static void apply(String id, JsonObject abilities) {
        boolean own = id.startsWith("strangearts:");
        for (Map.Entry<String, JsonElement> entry : abilities.entrySet()) {
            // Non-object entries cannot hold conditions and are skipped.
            if (!entry.getValue().isJsonObject()) continue;
            JsonObject node = entry.getValue().getAsJsonObject();
            boolean ownType = node.has("type") && node.get("type").getAsString().startsWith("strangearts:");
            // Because && binds tighter than ||, the skip has three separate cases. Example: in
            // power "other:x", a node keyed "calrarex_pointblank_shot" is skipped even when its
            // type starts with strangearts:.
            if (!own && !ownType && !entry.getKey().startsWith("calrarex_")
                    || !own && entry.getKey().startsWith("calrarex_pointblank_")
                    || entry.getKey().equals("show_book") || entry.getKey().equals("holding_book")) continue;
            // A newly created conditions object is attached to the node only at the end, once a
            // gate is actually added.
            JsonObject conditions = node.has("conditions") ? node.getAsJsonObject("conditions") : new JsonObject();
            JsonElement original = conditions.get("enabling");
            JsonArray enabling = new JsonArray();
            if (original != null) {
                // Array elements keep their order; each one passes through arrayCondition.
                if (original.isJsonArray()) original.getAsJsonArray().forEach(value -> enabling.add(arrayCondition(value)));
                else enabling.add(arrayCondition(original));
            }
            // Any existing condition of the gate's type counts, whatever its power field says.
            boolean already = false;
            for (JsonElement element : enabling) {
                if (element.isJsonObject() && element.getAsJsonObject().has("type")
                        && CONDITION.equals(element.getAsJsonObject().get("type").getAsString())) {
                    already = true;
                }
            }
            if (already) continue;
            JsonObject gate = new JsonObject();
            gate.addProperty("type", CONDITION);
            gate.addProperty("power", id);
            enabling.add(gate);
            // The array replaces the original value even when that was a single value. Example:
            // enabling true becomes [{"type":"palladium:true"}, gate].
            conditions.add("enabling", enabling);
            node.add("conditions", conditions);
        }
    }

    /**
     * Boolean primitives become palladium:true or palladium:false objects so they can sit in an
     * array of condition objects; any other element is returned unchanged.
     */
    private static JsonElement arrayCondition(JsonElement original) {
        if (original.isJsonPrimitive() && original.getAsJsonPrimitive().isBoolean()) {
            JsonObject constant = new JsonObject();
            constant.addProperty("type", original.getAsBoolean() ? "palladium:true" : "palladium:false");
            return constant;
        }
        return original;
    }
}
