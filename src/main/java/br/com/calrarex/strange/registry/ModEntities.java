/*
 * Declares the mod's entity types on one DeferredRegister under the strangearts namespace and,
 * through the mod event bus, gives the one living type its attributes. Each type is built lazily
 * inside a supplier, so nothing is created until ENTITY_TYPES has been registered with the mod bus
 * and Forge fires registration; calling get() on a RegistryObject before then fails. Every type
 * uses the MISC category, and HERO_EFFECT gets the larger tracking value because its effects must
 * be seen from far away.
 */
package br.com.calrarex.strange.registry;

import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.entity.MysticBarrierEntity;
import br.com.calrarex.strange.entity.MysticBoltEntity;
import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.entity.MysticPortalEntity;
import br.com.calrarex.strange.entity.MysticStepSealEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.threetag.palladium.entity.CustomProjectile;

/**
 * ENTITY_TYPES must stay the first field, as in ModItems. The astral body is a living entity, so
 * its attributes are registered on the mod bus below.
 */
@Mod.EventBusSubscriber(modid = "strangearts", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEntities {
    /**
     * Static fields initialise from top to bottom, so this must come before every RegistryObject
     * below; a register call placed above it would find ENTITY_TYPES still null.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "strangearts");
    /**
     * Each entry gives its id twice, once to register and once at the end of the builder chain;
     * the two strings are kept identical for every type here.
     */
    public static final RegistryObject<EntityType<MysticPortalEntity>> MYSTIC_PORTAL = ENTITY_TYPES.register("mystic_portal",
            () -> EntityType.Builder.<MysticPortalEntity>m_20704_(MysticPortalEntity::new, MobCategory.MISC).m_20699_(1.0F, 1.0F).m_20702_(10).m_20712_("mystic_portal"));
    /**
     * attributes() covers only this type; any other living type added here needs its own put there
     * too.
     */
    public static final RegistryObject<EntityType<AstralBodyEntity>> ASTRAL_BODY = ENTITY_TYPES.register("astral_body",
            () -> EntityType.Builder.<AstralBodyEntity>m_20704_(AstralBodyEntity::new, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20702_(10).m_20712_("astral_body"));
    public static final RegistryObject<EntityType<MysticConstructEntity>> MYSTIC_CONSTRUCT = ENTITY_TYPES.register("mystic_construct",
            () -> EntityType.Builder.<MysticConstructEntity>m_20704_(MysticConstructEntity::new, MobCategory.MISC).m_20699_(1.0F, 1.0F).m_20702_(10).m_20712_("mystic_construct"));
    public static final RegistryObject<EntityType<MysticBarrierEntity>> MYSTIC_BARRIER = ENTITY_TYPES.register("mystic_barrier",
            () -> EntityType.Builder.<MysticBarrierEntity>m_20704_(MysticBarrierEntity::new, MobCategory.MISC).m_20699_(1.0F, 1.0F).m_20702_(10).m_20712_("mystic_barrier"));
    public static final RegistryObject<EntityType<MysticBoltEntity>> MYSTIC_BOLT = ENTITY_TYPES.register("mystic_bolt",
            () -> EntityType.Builder.<MysticBoltEntity>m_20704_(MysticBoltEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20702_(8).m_20712_("mystic_bolt"));
    public static final RegistryObject<EntityType<MysticStepSealEntity>> MYSTIC_STEP_SEAL = ENTITY_TYPES.register("mystic_step_seal",
            () -> EntityType.Builder.<MysticStepSealEntity>m_20704_(MysticStepSealEntity::new, MobCategory.MISC).m_20699_(1.0F, 0.1F).m_20702_(8).m_20712_("mystic_step_seal"));
    /** Effects are drawn up to 512 blocks away, so clients track them from far. */
    public static final RegistryObject<EntityType<HeroEffectEntity>> HERO_EFFECT = ENTITY_TYPES.register("hero_effect",
            () -> EntityType.Builder.<HeroEffectEntity>m_20704_(HeroEffectEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20702_(32).m_20712_("hero_effect"));
    /**
     * HERO_PROJECTILE and NATIVE_SPELL share the CustomProjectile class and constructor; only
     * their ids differ, so they register as two separate types.
     */
    public static final RegistryObject<EntityType<CustomProjectile>> HERO_PROJECTILE = ENTITY_TYPES.register("hero_projectile",
            () -> EntityType.Builder.<CustomProjectile>m_20704_(CustomProjectile::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(8).m_20712_("hero_projectile"));
    public static final RegistryObject<EntityType<CustomProjectile>> NATIVE_SPELL = ENTITY_TYPES.register("native_spell",
            () -> EntityType.Builder.<CustomProjectile>m_20704_(CustomProjectile::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(8).m_20712_("native_spell"));
    /**
     * Reuses FallingBlockEntity under the mod's own id, so these blocks form an entity type
     * separate from ordinary falling blocks.
     */
    public static final RegistryObject<EntityType<FallingBlockEntity>> TELEKINETIC_BLOCK = ENTITY_TYPES.register("telekinetic_block",
            () -> EntityType.Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F).m_20702_(10).m_20712_("telekinetic_block"));

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModEntities() {
    }

    /**
     * EntityAttributeCreationEvent fires after the entity types are registered, so
     * ASTRAL_BODY.get() already holds the built type here.
     */
    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(ASTRAL_BODY.get(), LivingEntity.m_21183_().m_22265_());
    }
}
