// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity.ai.attributes;

/** The game's attributes the mod names, by their field names. */
public final class Attributes {
    /** MOVEMENT_SPEED. */
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.1D);

    private Attributes() {
    }
}
