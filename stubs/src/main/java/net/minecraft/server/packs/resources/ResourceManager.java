// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
