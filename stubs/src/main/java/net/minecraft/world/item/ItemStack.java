// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY. */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** getItem. */
    public Item m_41720_() {
        return item;
    }

    /** getCount. */
    public int m_41613_() {
        return item == null ? 0 : count;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** shrink. */
    public void m_41774_(int amount) {
        count -= amount;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + item;
    }
}
