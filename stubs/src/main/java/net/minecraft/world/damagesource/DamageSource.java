// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.damagesource;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(ResourceKey<DamageType> type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    /** getEntity: who caused it. */
    public Entity m_7639_() {
        return causing;
    }

    /** getDirectEntity. */
    public Entity m_7640_() {
        return direct;
    }

    /** getSourcePosition. */
    public Vec3 m_7270_() {
        return direct == null ? null : direct.m_20182_();
    }

    /** is a tag. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.contains(type);
    }

    /** is a type. */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type == key;
    }

    /** typeHolder, as far as its key is read. */
    public Holder m_269150_() {
        return new Holder(type);
    }

    public record Holder(ResourceKey<DamageType> key) {
        /** unwrapKey. */
        public Optional<ResourceKey<DamageType>> m_203543_() {
            return Optional.of(key);
        }
    }
}
