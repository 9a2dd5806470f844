/*
 * A single-value enum supplying fixed stats for one armour material; each method answers a
 * constant or a per-piece switch. The switches are exhaustive over all four ArmorItem.Type values
 * with no default, so a new type would stop them compiling.
 */
package br.com.calrarex.strange.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The Strange suit: diamond-grade protection with no repair item. The name gives the armour
 * textures strangearts:textures/models/armor/strange_layer_1 and _2.
 */
public enum StrangeArmorMaterial implements ArmorMaterial {
    INSTANCE;

    @Override
    public int m_266425_(final ArmorItem.Type type) {
        return switch (type) {
            case HELMET -> 363;
            case CHESTPLATE -> 528;
            case LEGGINGS -> 495;
            case BOOTS -> 429;
        };
    }

    @Override
    public int m_7366_(final ArmorItem.Type type) {
        return switch (type) {
            case HELMET, BOOTS -> 3;
            case CHESTPLATE -> 8;
            case LEGGINGS -> 6;
        };
    }

    @Override
    public int m_6646_() {
        return 15;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11678_;
    }

    @Override
    public Ingredient m_6230_() {
        // Called with no items, so nothing matches and no item can repair the suit.
        return Ingredient.m_43929_();
    }

    @Override
    public String m_6082_() {
        // Keep in step with the texture paths in the class doc; changing this name changes which
        // textures are looked up.
        return "strangearts:strange";
    }

    @Override
    public float m_6651_() {
        return 2.0F;
    }

    @Override
    public float m_6649_() {
        return 0.0F;
    }
}
