// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /** PLAYER. */
    public static final EntityType<Player> f_20532_ = new EntityType<>(null, 0.6F, 1.8F);
    /** LIGHTNING_BOLT. */
    public static final EntityType<LightningBolt> f_20465_ = new EntityType<>(LightningBolt::new, 0.0F, 0.0F);
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** create: a new entity of this type in the level, not yet added to it. */
    public T m_20615_(Level level) {
        // The player type's factory is null here, so for it this throws NullPointerException,
        // where the game's player type gives null.
        return factory.m_20721_(this, level);
    }

    public T create(Level level) {
        return m_20615_(level);
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of. */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            // The category is ignored in this stub.
            return new Builder<>(factory);
        }

        /** sized. */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange, in chunks: how far clients see it, which nothing here limits. */
        public Builder<T> m_20702_(int chunks) {
            return this;
        }

        /** build. */
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, width, height);
        }
    }

    /**
     * loadEntityRecursive: a new entity of the type the tag's "id" names, loaded from the tag and
     * passed through the function; null for an unknown type.
     */
    @SuppressWarnings("unchecked")
    public static Entity m_20645_(net.minecraft.nbt.CompoundTag tag, Level level, java.util.function.Function<Entity, Entity> function) {
        EntityType<?> type = net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7745_(new net.minecraft.resources.ResourceLocation(tag.m_128461_("id")));
        if (type == null) return null;
        Entity entity = type.m_20615_(level);
        if (entity == null) return null;
        // Only this entity is loaded, while the game's version also loads the tag's passengers and
        // mounts them.
        entity.m_20258_(tag);
        return function.apply(entity);
    }
}
