// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.packs.resources;

/** Reloads its data when the resources change; the stand-in does it on the calling thread. */
public interface PreparableReloadListener {
    /**
     * Synchronous here; Minecraft's reload returns a future.
     */
    void reload(ResourceManager resources);
}
