// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

/** Prepares its data from the resources, then applies it. */
public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    private static final ProfilerFiller PROFILER = new ProfilerFiller() {};

    /** prepare. */
    protected abstract T m_5944_(ResourceManager resources, ProfilerFiller profiler);

    /** apply. */
    protected abstract void m_5787_(T prepared, ResourceManager resources, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager resources) {
        m_5787_(m_5944_(resources, PROFILER), resources, PROFILER);
    }
}
