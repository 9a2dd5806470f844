// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceKey;

/** A named set of registry entries; the members are fixed by the data that defines the tag. */
public final class TagKey<T> {
    private final Set<ResourceKey<T>> members;

    public TagKey(Set<ResourceKey<T>> members) {
        this.members = members;
    }

    /**
     * Minecraft's TagKey holds no members; the registry answers membership.
     */
    public boolean contains(ResourceKey<T> key) {
        return members.contains(key);
    }
}
