// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.client.screen.power;

import net.threetag.palladium.power.Power;

/** One tab of the powers screen: a power the player holds. */
public abstract class PowerTab {
    protected final Power power;

    protected PowerTab(Power power) {
        this.power = power;
    }
}
