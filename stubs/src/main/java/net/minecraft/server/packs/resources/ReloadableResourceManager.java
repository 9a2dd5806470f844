// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * The client's resources: assets/<namespace>/<path> from the classpath, where the mods' jars and
 * the game's own assets sit. Reload listeners run in the order they were registered.
 */
public class ReloadableResourceManager implements ResourceManager {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        // Only the classpath is searched; Minecraft looks through the enabled resource packs, a
        // later pack overriding earlier ones.
        URL url = Thread.currentThread().getContextClassLoader().getResource("assets/" + location.m_135827_() + "/" + location.m_135815_());
        return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
    }

    /** registerReloadListener. */
    public void m_7217_(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Every registered listener reloads from these resources (the stand-in runs it at once). */
    public void reload() {
        for (PreparableReloadListener listener : listeners) listener.reload(this);
    }
}
