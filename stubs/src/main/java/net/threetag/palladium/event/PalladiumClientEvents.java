// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;

/** Palladium's client hooks that mods listen to. */
public final class PalladiumClientEvents {
    public static final Event<RegisterAnimations> REGISTER_ANIMATIONS = new Event<>();

    private PalladiumClientEvents() {
    }

    /** Each listener hands its animations to the registrar by id. */
    public interface RegisterAnimations {
        void register(BiConsumer<ResourceLocation, PalladiumAnimation> registrar);
    }

    /** Listeners in the order they registered. */
    public static final class Event<T> {
        private final List<T> listeners = new ArrayList<>();

        public void register(T listener) {
            listeners.add(listener);
        }

        public List<T> listeners() {
            return List.copyOf(listeners);
        }
    }
}
