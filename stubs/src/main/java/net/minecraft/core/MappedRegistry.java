// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * One registry: ids to values in registration order. Serves as the vanilla registry and as the
 * Forge registry of the same content. Every registry made is listed in ALL, in the order the
 * loader fires RegisterEvent for them.
 */
public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    public static final List<MappedRegistry<?>> ALL = new ArrayList<>();
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public MappedRegistry(ResourceLocation name) {
        this.key = ResourceKey.m_135788_(name);
        ALL.add(this);
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        // Only a repeated id is refused: a value already held under another id is taken again and
        // its reverse entry moves to the new id, whereas the game's registry also refuses a
        // duplicate value.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public HolderGetter<T> m_255303_() {
        return id -> Optional.ofNullable(byId.get(id));
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return key;
    }

    @Override
    public T getValue(ResourceLocation id) {
        return m_7745_(id);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return m_7981_(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Collection<T> getValues() {
        return byId.values();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
