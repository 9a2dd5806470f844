// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.imm_ptl.core.platform_specific;

import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The entry of the portal part: attaches its registrations to the mod bus of the mod being constructed. */
public class IPModEntry {
    public IPModEntry() {
        IPRegistry.ENTITY_TYPES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
