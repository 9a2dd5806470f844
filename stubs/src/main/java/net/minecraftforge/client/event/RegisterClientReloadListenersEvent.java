// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.client.event;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus: listeners that reload with the client's resources. */
public class RegisterClientReloadListenersEvent extends Event {
    private final ReloadableResourceManager resources;

    public RegisterClientReloadListenersEvent(ReloadableResourceManager resources) {
        this.resources = resources;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        resources.m_7217_(listener);
    }
}
