// Stand-in for the Gravity Changer mod (optional; not on any reachable registry): only what strangearts calls.
package gravitychanger.api;

import net.minecraft.core.Direction;

/** One entity's gravity: the base direction it was given and the direction in effect. */
public final class GravityData {
    Direction base = Direction.DOWN;
    Direction current = Direction.DOWN;

    /** Recomputes the direction in effect from the base direction. */
    public void updateGravityStatus() {
        current = base;
    }

    /** Puts the base direction into effect at once. */
    public void forceApplyGravityChange() {
        current = base;
    }
}
