// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/** Mod bus: the client's setup, after every registry is filled. */
public class FMLClientSetupEvent extends Event {
}
