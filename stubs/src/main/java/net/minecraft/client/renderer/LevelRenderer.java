// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.renderer;

/** Draws the level; only mixins of the mod name it. */
public class LevelRenderer {
}
