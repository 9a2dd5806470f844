// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The damage type keys the mod names, by their field names, and the ones the damage sources make. */
public final class DamageTypes {
    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    /**
     * Paths here are the field names, not Minecraft's damage type ids, so these keys match no
     * vanilla data; the last three use the real ids.
     */
    public static final ResourceKey<DamageType> f_268434_ = key("f_268434_");
    public static final ResourceKey<DamageType> f_268444_ = key("f_268444_");
    public static final ResourceKey<DamageType> f_268468_ = key("f_268468_");
    public static final ResourceKey<DamageType> f_268515_ = key("f_268515_");
    public static final ResourceKey<DamageType> f_268530_ = key("f_268530_");
    public static final ResourceKey<DamageType> f_268546_ = key("f_268546_");
    public static final ResourceKey<DamageType> f_268631_ = key("f_268631_");
    public static final ResourceKey<DamageType> f_268671_ = key("f_268671_");
    public static final ResourceKey<DamageType> f_268722_ = key("f_268722_");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", path));
    }
}
