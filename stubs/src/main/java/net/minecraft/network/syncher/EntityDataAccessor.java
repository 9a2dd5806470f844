// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.network.syncher;

/** One synced value of an entity class: its index among the class's values. */
public final class EntityDataAccessor<T> {
    /**
     * Holds no serializer, unlike the game's accessor.
     */
    private final int id;

    EntityDataAccessor(int id) {
        this.id = id;
    }

    int id() {
        return id;
    }
}
