// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

/** Key codes (GLFW's) and the keys they name. */
public final class InputConstants {
    public static final int KEY_A = 65, KEY_B = 66, KEY_D = 68, KEY_M = 77, KEY_N = 78, KEY_R = 82, KEY_S = 83,
            KEY_V = 86, KEY_W = 87, KEY_COMMA = 44, KEY_SPACE = 32, KEY_LSHIFT = 340,
            KEY_RETURN = 257, KEY_RIGHT = 262, KEY_LEFT = 263, KEY_PAGEUP = 266, KEY_PAGEDOWN = 267, KEY_F8 = 297,
            KEY_F9 = 298;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** getOrCreate: one Key object per code. */
        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, code -> new Key(this, code));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getDisplayName: a letter or digit as itself, any other key by its translation key. */
        public Component m_84875_() {
            // Other keys get names such as key.keysym.32 for space, unlike Minecraft, which uses
            // names such as key.keyboard.space.
            return type == Type.KEYSYM && Character.isLetterOrDigit(value) ? Component.m_237113_(String.valueOf((char) value))
                    : Component.m_237115_("key." + type.name().toLowerCase() + "." + value);
        }
    }
}
