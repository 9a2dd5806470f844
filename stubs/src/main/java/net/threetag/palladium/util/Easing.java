// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util;

/** How an animation's progress from 0 to 1 is shaped. */
public enum Easing {
    LINEAR, INOUTSINE;

    public float apply(float progress) {
        return switch (this) {
            case LINEAR -> progress;
            case INOUTSINE -> (float) (-(Math.cos(Math.PI * progress) - 1.0) / 2.0);
        };
    }
}
