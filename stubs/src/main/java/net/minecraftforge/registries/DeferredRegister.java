// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** Collects entries and registers them when RegisterEvent fires for its registry on the mod bus. */
public final class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (attached) throw new IllegalStateException("Cannot register new entries to DeferredRegister after it was attached");
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(object, supplier);
        return object;
    }

    /** The entries in registration order. */
    public Collection<RegistryObject<T>> getEntries() {
        // Forge returns a live read-only view of the entries, but this stub returns a fresh,
        // modifiable copy, so entries registered after the call do not appear in it.
        List<RegistryObject<T>> list = new ArrayList<>();
        entries.keySet().forEach(object -> list.add(cast(object)));
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> RegistryObject<T> cast(RegistryObject<? extends T> object) {
        return (RegistryObject<T>) object;
    }

    public void register(IEventBus bus) {
        attached = true;
        bus.addListener(this::onRegister);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onRegister(RegisterEvent event) {
        if (event.getRegistryKey() != registryKey) return;
        entries.forEach((object, supplier) -> {
            event.register(registryKey, object.getId(), (Supplier) supplier);
            ((RegistryObject) object).set(event.registered(object.getId()));
        });
    }
}
