/*
 * An item with no behaviour of its own beyond declaring itself an ICurioItem; the constructor only
 * passes its properties on to Item.
 */
package br.com.calrarex.strange.item;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** Worn in the Curios back slot, where the client draws it flowing. */
public class CloakOfLevitationItem extends Item implements ICurioItem {
    public CloakOfLevitationItem(final Properties properties) {
        super(properties);
    }
}
