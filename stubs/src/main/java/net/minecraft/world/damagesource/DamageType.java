// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.damagesource;

/** A kind of damage; identified by its key. */
public final class DamageType {
    /**
     * Holds nothing, unlike Minecraft's, which keeps message id, scaling and exhaustion.
     */
    private DamageType() {
    }
}
