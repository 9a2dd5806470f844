// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** getKey: the id of a registered value, or null. */
    ResourceLocation m_7981_(T value);

    /** get: the value under an id, or null. */
    T m_7745_(ResourceLocation id);

    /** asLookup. */
    HolderGetter<T> m_255303_();

    ResourceKey<? extends Registry<T>> m_123023_();
}
