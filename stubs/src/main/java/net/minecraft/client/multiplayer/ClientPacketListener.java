// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.multiplayer;

/** One connection to a server; a new one is made on every join. */
public class ClientPacketListener {
}
