// Stand-in for the Curios API (not on any reachable registry): only what strangearts calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** A worn stack and the slot it was found in. */
public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
