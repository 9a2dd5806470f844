// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.network.chat;

import java.util.Arrays;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Chat text: a translation key with its arguments, or a literal. */
public class Component {
    private final String key;
    private final Object[] args;
    private final boolean literal;

    protected Component(String key, Object[] args, boolean literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    /** translatable. */
    public static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, new Object[0], false);
    }

    /** translatable with arguments. */
    public static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, args, false);
    }

    /** keybind: the key bound to a mapping, shown by the mapping's name here. */
    public static Component m_237117_(String name) {
        return new Component(name, new Object[0], true);
    }

    /** literal. */
    public static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, new Object[0], true);
    }

    /** empty. */
    public static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** The key (or literal text) and the arguments; the stand-in holds no language files. */
    public String getString() {
        return literal || args.length == 0 ? key : key + Arrays.toString(args);
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Reads text components from JSON. */
    public static class Serializer {
        /** A plain string is literal text; an object gives "translate" or "text". */
        public static MutableComponent fromJson(JsonElement json) {
            if (!json.isJsonObject()) return m_237113_(json.getAsString());
            JsonObject object = json.getAsJsonObject();
            // Only translate or text is read; the game's serializer also takes arguments from
            // with, sibling text from extra and styling, none of which is read here.
            return object.has("translate") ? m_237115_(object.get("translate").getAsString()) : m_237113_(object.get("text").getAsString());
        }
    }
}
