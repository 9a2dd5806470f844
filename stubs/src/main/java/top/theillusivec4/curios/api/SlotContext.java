// Stand-in for the Curios API (not on any reachable registry): only what strangearts calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Where a curio sits: the slot type's id, the wearer and the index within that slot type. */
public record SlotContext(String identifier, LivingEntity entity, int index) {
}
