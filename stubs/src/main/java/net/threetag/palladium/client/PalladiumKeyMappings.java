// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.threetag.palladium.client.screen.AbilityBarRenderer;
import net.threetag.palladium.network.AbilityKeyPressedMessage;
import net.threetag.palladium.power.ability.AbilityInstance;

/** The five ability keys; each one presses the ability in its slot of the shown ability list. */
public final class PalladiumKeyMappings {
    public static final AbilityKeyMapping[] ABILITY_KEYS = {
            new AbilityKeyMapping(1, InputConstants.KEY_V), new AbilityKeyMapping(2, InputConstants.KEY_B),
            new AbilityKeyMapping(3, InputConstants.KEY_N), new AbilityKeyMapping(4, InputConstants.KEY_M),
            new AbilityKeyMapping(5, InputConstants.KEY_COMMA) };

    private PalladiumKeyMappings() {
    }

    /**
     * Palladium's client tick: with no screen open, each press of an ability key goes down, and
     * the key goes up once it is no longer held.
     */
    public static void tick(Minecraft client) {
        if (client.f_91074_ == null || client.f_91080_ != null) return;
        for (AbilityKeyMapping key : ABILITY_KEYS) {
            boolean clicked = false;
            while (key.m_90859_()) clicked = true;
            if (clicked && !key.down) handleAbilityKeyPressed(key, key.down = true);
            if (key.down && !key.m_90857_()) handleAbilityKeyPressed(key, key.down = false);
        }
    }

    /** An ability key went down or up: the unlocked ability in its slot hears it on the server. */
    public static void handleAbilityKeyPressed(AbilityKeyMapping keyMapping, boolean pressed) {
        AbilityBarRenderer.AbilityList list = AbilityBarRenderer.getSelectedList();
        if (list == null) return;
        AbilityInstance entry = list.getDisplayedAbilities()[keyMapping.index - 1];
        if (entry != null && entry.isUnlocked()) new AbilityKeyPressedMessage(entry.getReference(), pressed).send();
    }

    public static class AbilityKeyMapping extends KeyMapping {
        /** 1 to 5. */
        public final int index;
        /** Whether the server was last told this key is down. */
        private boolean down;

        public AbilityKeyMapping(int index, int key) {
            super("key.palladium.ability_" + index, key, "key.palladium.categories.abilities");
            this.index = index;
        }
    }
}
