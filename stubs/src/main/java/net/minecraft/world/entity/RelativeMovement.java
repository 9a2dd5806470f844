// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity;

/** Which coordinates of a teleport are relative to where the player is; the mod passes none. */
public enum RelativeMovement {
}
