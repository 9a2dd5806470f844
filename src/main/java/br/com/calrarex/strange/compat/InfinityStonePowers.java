/*
 * Recognizes the time and space stone power definitions by their id plus a fingerprint of specific
 * ability names and types. It then injects a portal ability into the space stone's abilities JSON
 * beside its wormhole GUI ability. typed and mentions are the structural probes behind both
 * recognizers, and mentions searches nested objects and arrays recursively. The injected node is
 * unlocked through the parent GUI ability but never enabled, and InfinityPortalAccess checks that
 * unlocked node and its action. routeModifiedPortalKey is a pure predicate over key state.
 */
package br.com.calrarex.strange.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class InfinityStonePowers {
    public static final String SPACE_POWER = "infinity:space_stone";
    public static final String TIME_POWER = "infinity:time_stone";
    public static final String PORTAL_PARENT = "teleport_gui";
    public static final String PORTAL_NODE = "strangearts_space_portal";

    private InfinityStonePowers() {}

    /**
     * Every test must hold; projectile_stop is accepted as either a palladium command or a
     * strangearts pack action.
     */
    public static boolean isTimeStone(String id, JsonObject abilities) {
        return TIME_POWER.equals(id)
                && typed(abilities, "fast_forward", "palladium:command")
                && typed(abilities, "time_freeze", "palladium:command")
                && typed(abilities, "render_layer_time2", "palladium:render_layer")
                && (typed(abilities, "projectile_stop", "palladium:command")
                || typed(abilities, "projectile_stop", "strangearts:pack_action"))
                && mentions(abilities.getAsJsonObject("fast_forward"),
                "item", "infinity:aspects_of_existance");
    }

    public static boolean isSpaceStone(String id, JsonObject abilities) {
        return SPACE_POWER.equals(id)
                && typed(abilities, "teleport_gui", "corewithstuff:wormhole_gui")
                && typed(abilities, "teleport", "palladium:command")
                && typed(abilities, "force_field", "palladium:attribute_modifier")
                && typed(abilities, "grab_entity2", "corewithstuff:telekinesis")
                && mentions(abilities.getAsJsonObject("teleport_gui"),
                "item", "infinity:aspects_of_existance")
                && mentions(abilities.getAsJsonObject("teleport_gui"), "ability", "teleport");
    }

    public static void addSpacePortal(String id, JsonObject abilities) {
        // Returns unchanged for a power not recognized as the space stone or one that already has
        // the node, so repeated calls add a single node.
        if (!isSpaceStone(id, abilities) || abilities.has(PORTAL_NODE)) {
            return;
        }
        // isSpaceStone has already confirmed that teleport_gui is an object, so parent is non-null
        // here.
        JsonObject parent = abilities.getAsJsonObject(PORTAL_PARENT);
        JsonObject node = new JsonObject();
        node.addProperty("type", "strangearts:strange_action");
        node.addProperty("action", "stone_portal");
        node.addProperty("icon", "strangearts:textures/icons/portal.png");
        node.add("title", translated("ability.strangearts.space_portal"));
        node.add("description", translated("description.strangearts.space_portal"));
        node.addProperty("bar_color", "light_blue");
        node.addProperty("hidden", false);
        node.addProperty("hidden_in_bar", true);
        node.addProperty("persistent_data", true);
        // The parent's list_index is copied when present, otherwise 4.
        node.addProperty("list_index", parent.has("list_index") ? parent.get("list_index").getAsInt() : 4);

        JsonArray position = new JsonArray();
        // The node sits two units right of its parent: a parent at [3, 1] gives [5.0, 1.0], and a
        // missing or wrong-size array gives [2, -1].
        if (parent.has("gui_position") && parent.get("gui_position").isJsonArray()
                && parent.getAsJsonArray("gui_position").size() == 2) {
            position.add(parent.getAsJsonArray("gui_position").get(0).getAsDouble() + 2.0D);
            position.add(parent.getAsJsonArray("gui_position").get(1).getAsDouble());
        } else {
            position.add(2);
            position.add(-1);
        }
        node.add("gui_position", position);

        JsonObject conditions = new JsonObject();
        JsonArray unlocking = new JsonArray();
        // The node unlocks only when the parent GUI ability is unlocked.
        JsonObject unlocked = condition("palladium:ability_unlocked");
        unlocked.addProperty("power", "null");
        unlocked.addProperty("ability", PORTAL_PARENT);
        unlocking.add(unlocked);
        conditions.add("unlocking", unlocking);
        JsonArray enabling = new JsonArray();
        // Enabling is not(true), which never holds, so the node can be unlocked but never enabled.
        JsonObject never = condition("palladium:not");
        JsonArray always = new JsonArray();
        always.add(condition("palladium:true"));
        never.add("conditions", always);
        enabling.add(never);
        conditions.add("enabling", enabling);
        node.add("conditions", conditions);
        abilities.add(PORTAL_NODE, node);
    }

    /** True for an authorized, crouching press of the space stone's portal GUI key. */
    public static boolean routeModifiedPortalKey(String powerId, String abilityId,
                                                 boolean pressed, boolean crouching,
                                                 boolean authorized) {
        // All five inputs must agree; for example, a non-crouching press returns false.
        return SPACE_POWER.equals(powerId) && PORTAL_PARENT.equals(abilityId)
                && pressed && crouching && authorized;
    }

    private static JsonObject translated(String key) {
        JsonObject text = new JsonObject();
        text.addProperty("translate", key);
        return text;
    }

    private static JsonObject condition(String type) {
        JsonObject condition = new JsonObject();
        condition.addProperty("type", type);
        return condition;
    }

    /**
     * Requires type to be a primitive before reading it as a string, so an object or array type
     * yields false.
     */
    private static boolean typed(JsonObject abilities, String name, String type) {
        JsonElement node = abilities.get(name);
        return node != null && node.isJsonObject() && node.getAsJsonObject().has("type")
                && node.getAsJsonObject().get("type").isJsonPrimitive()
                && type.equals(node.getAsJsonObject().get("type").getAsString());
    }

    /**
     * Depth-first search: an object matches when its own field equals value, otherwise any nested
     * value may match; primitives and null give false. Example:
     * {"conditions":[{"item":"infinity:aspects_of_existance"}]} matches field item.
     */
    private static boolean mentions(JsonElement element, String field, String value) {
        if (element == null) {
            return false;
        }
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                if (mentions(child, field, value)) {
                    return true;
                }
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).isJsonPrimitive()
                    && value.equals(object.get(field).getAsString())) {
                return true;
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (mentions(entry.getValue(), field, value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
