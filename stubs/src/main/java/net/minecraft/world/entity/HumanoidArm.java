// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity;

/** The hand an entity leads with. */
public enum HumanoidArm {
    LEFT,
    RIGHT
}
