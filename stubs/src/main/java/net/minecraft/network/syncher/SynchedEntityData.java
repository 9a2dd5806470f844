// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * An entity's synced values. Ids are handed out per class after those of its superclasses, and a
 * value must be defined before it is read or set; a change tells the entity.
 */
public final class SynchedEntityData {
    private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = COUNTS.computeIfAbsent(owner, SynchedEntityData::inherited);
        // Ids have no upper bound here, where the game refuses an id above 254.
        COUNTS.put(owner, id + 1);
        return new EntityDataAccessor<>(id);
    }

    private static int inherited(Class<?> owner) {
        for (Class<?> parent = owner.getSuperclass(); parent != null; parent = parent.getSuperclass()) {
            Integer count = COUNTS.get(parent);
            if (count != null) return count;
        }
        return 0;
    }

    /** define. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
        values.put(accessor.id(), value);
    }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unregistered data " + accessor.id() + " for " + entity);
        return (T) values.get(accessor.id());
    }

    /** set. */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        // Nothing is marked dirty or sent to clients here; the game also flags the changed value
        // for syncing after telling the entity.
        if (!java.util.Objects.equals(m_135370_(accessor), value)) {
            values.put(accessor.id(), value);
            entity.m_7350_(accessor);
        }
    }
}
