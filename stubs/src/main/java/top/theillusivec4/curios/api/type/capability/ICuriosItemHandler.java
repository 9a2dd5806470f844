// Stand-in for the Curios API (not on any reachable registry): only what strangearts calls.
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotResult;

/** One entity's curios: its slot types, each with a number of stacks. */
public interface ICuriosItemHandler {
    /** The first worn stack of the item, going through the slot types in the order the data lists them. */
    Optional<SlotResult> findFirstCurio(Item item);

    /**
     * What putting a stack into a slot in the curios screen does: it goes into the first empty
     * index of that slot type, if the entity has the slot type and the slot's item tag takes the
     * item. Returns whether it went in.
     */
    boolean equip(String identifier, ItemStack stack);

    /** Puts the stack (empty to take one off) at an index of a slot type. */
    void setEquippedCurio(String identifier, int index, ItemStack stack);
}
