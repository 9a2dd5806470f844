// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.imm_ptl.core.platform_specific;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import qouteall.imm_ptl.core.portal.Portal;

/** The portal entity type, filled when RegisterEvent fires for entity types on the bus IPModEntry attaches it to. */
public final class IPRegistry {
    static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "imm_ptl_core");
    /**
     * Only the plain portal type is registered; Immersive Portals also registers mirrors and its
     * other portal kinds.
     */
    public static final RegistryObject<EntityType<Portal>> PORTAL = ENTITY_TYPES.register("portal",
            () -> EntityType.Builder.<Portal>m_20704_(Portal::new, MobCategory.MISC).m_20712_("portal"));

    private IPRegistry() {
    }
}
