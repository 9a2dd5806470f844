// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.effect;

/** An effect type; the game's and other mods' effects are instances registered by id. */
public class MobEffect {
    protected MobEffect() {
    }
}
