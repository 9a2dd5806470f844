// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.network.syncher;

/** How one kind of synced value is written; the stand-in copies values in process. */
public final class EntityDataSerializer<T> {
}
