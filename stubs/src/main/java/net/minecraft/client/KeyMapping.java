// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/**
 * A named action bound to a key. Pressing the key (click) counts a click on every mapping bound
 * to it, which consumeClick takes one at a time; set holds it down or lets it go.
 */
public class KeyMapping {
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();
    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.m_84895_(keyCode);
        // Filed under the default key only, as this stub has no rebinding.
        MAP.computeIfAbsent(defaultKey, key -> new ArrayList<>()).add(this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** click: the key was pressed once. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) mapping.clickCount++;
    }

    /** set: the key went down or up. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) mapping.m_7249_(down);
    }

    /** consumeClick: true once per click not yet taken. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** isDown. */
    public boolean m_90857_() {
        return isDown;
    }

    /** setDown. */
    public void m_7249_(boolean down) {
        isDown = down;
    }

    /** getName. */
    public String m_90860_() {
        return name;
    }

    /** getCategory. */
    public String m_90858_() {
        return category;
    }

    /** getDefaultKey. */
    public InputConstants.Key m_90861_() {
        return defaultKey;
    }

    /** getTranslatedKeyMessage: the bound key's name. */
    public Component m_90863_() {
        // Always the default key in this stub; Minecraft names the key currently bound, which the
        // player can change.
        return defaultKey.m_84875_();
    }
}
