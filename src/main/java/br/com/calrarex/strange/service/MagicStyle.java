/*
 * Decides whether an entity casts magic in the dark style and keeps spell entities in step with
 * their owners. Spell entities carry their own stored flag, and living casters are checked through
 * DarkholdService. refresh looks the owner up, records the owner's style in a shared per-owner
 * cache and copies it onto the spell. When the owner cannot be found, the cached value is used
 * instead. particle turns that flag into the particle to draw.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.entity.StyledMagic;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Whether magic is cast in the dark style. A caster is dark while the Darkhold is equipped; a spell
 * entity carries the style of its owner.
 */
public final class MagicStyle {
    /**
     * The last style seen per owner, so a spell keeps its owner's style while the owner is out of
     * reach. Both sides write it, hence the concurrent map.
     */
    private static final Map<UUID, Boolean> OWNERS = new ConcurrentHashMap<>();
    private static final DustParticleOptions CRIMSON = new DustParticleOptions(new org.joml.Vector3f(0.62f, 0.02f, 0.06f), 1.0f);

    private MagicStyle() {
    }

    /**
     * A spell's stored flag wins over any check of the entity itself, and an entity that is
     * neither a spell nor living is never dark.
     */
    public static boolean isDark(Entity entity) {
        if (entity instanceof StyledMagic styled) return styled.isDarkMagic();
        return entity instanceof LivingEntity living && DarkholdService.hasEquipped(living);
    }

    /** Light casters get the given particle; dark ones get crimson dust instead. */
    public static ParticleOptions particle(Entity entity, ParticleOptions normal) {
        return isDark(entity) ? CRIMSON : normal;
    }

    /** Copies the owner's style onto a spell entity; an owner out of reach keeps the last style seen. */
    public static void refresh(Entity entity, @Nullable UUID owner) {
        if (!(entity instanceof StyledMagic styled) || owner == null) return;
        // A server level can resolve any loaded entity by id, while other levels use their own id
        // lookup. Either can return null when the owner is not loaded, and that is the case the
        // cache covers.
        Entity found = entity.m_9236_() instanceof ServerLevel server ? server.m_8791_(owner) : entity.m_9236_().m_46003_(owner);
        if (found != null) OWNERS.put(owner, isDark(found));
        Boolean dark = OWNERS.get(owner);
        // The setter is called only when the value changes. If the owner was never seen, dark is
        // null and the spell keeps its current flag.
        if (dark != null && dark != styled.isDarkMagic()) styled.setDarkMagic(dark);
    }

    /**
     * Once the cache is cleared, spells whose owners are out of reach keep their current flag
     * until the owner is found again.
     */
    public static void clearCache() {
        OWNERS.clear();
    }
}
