// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power.ability;

import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringArrayProperty;

/** Groups other abilities of the same power under one key, picked from a wheel. */
public class AbilityWheelAbility extends Ability {
    public static final PalladiumProperty<String[]> ABILITIES = new StringArrayProperty("abilities");

    public AbilityWheelAbility() {
        withProperty(ABILITIES, new String[0]);
    }
}
