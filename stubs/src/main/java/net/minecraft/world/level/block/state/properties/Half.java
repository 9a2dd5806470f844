// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM
}
