// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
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

        public AbilityKeyMapping(int index, int key) {
            super("key.palladium.ability_" + index, key, "key.palladium.categories.abilities");
            this.index = index;
        }
    }
}
