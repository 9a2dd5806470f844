// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** All powers one entity holds, by power id. */
public interface IPowerHandler {
    Map<ResourceLocation, IPowerHolder> getPowerHolders();
}
