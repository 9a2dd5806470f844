// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** flying. */
    public boolean f_35935_;
    /** instabuild: creative mode. */
    public boolean f_35937_;
}
