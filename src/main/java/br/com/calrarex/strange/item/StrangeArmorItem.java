package br.com.calrarex.strange.item;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

/** A piece of the Strange suit. */
public class StrangeArmorItem extends ArmorItem {
    public StrangeArmorItem(final ArmorMaterial material, final ArmorItem.Type type, final Properties properties) {
        super(material, type, properties);
    }
}
