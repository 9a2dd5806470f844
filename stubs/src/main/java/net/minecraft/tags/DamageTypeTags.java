// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.damagesource.DamageType;

/** The damage type tags the mod names; vanilla fills them from its data, the stand-in's types carry none. */
public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268415_ = new TagKey<>(Set.of());
    public static final TagKey<DamageType> f_268524_ = new TagKey<>(Set.of());
    public static final TagKey<DamageType> f_268725_ = new TagKey<>(Set.of());
    public static final TagKey<DamageType> f_268738_ = new TagKey<>(Set.of());

    private DamageTypeTags() {
    }
}
