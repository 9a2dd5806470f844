// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.level.ItemLike;

/** What a recipe slot or repair accepts. */
public final class Ingredient {
    private Ingredient() {
    }

    /** of. */
    public static Ingredient m_43929_(ItemLike... items) {
        // The items are dropped, unlike Minecraft.
        return new Ingredient();
    }
}
