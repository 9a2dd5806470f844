// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.util.profiling;

/** Records where time goes; nothing is recorded here. */
public interface ProfilerFiller {
}
