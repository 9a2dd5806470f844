// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power;

import java.util.Map;

import net.threetag.palladium.power.ability.AbilityInstance;

/** One power held by one entity, with its ability instances by key. */
public interface IPowerHolder {
    Power getPower();

    Map<String, AbilityInstance> getAbilities();
}
