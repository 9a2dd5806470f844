// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY. */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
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
        // Minecraft gives 0 for every empty stack; here a stack shrunk below zero, say 1 shrunk by
        // 3, gives -2.
        return item == null ? 0 : count;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        // Minecraft also treats a stack of air as empty; this check does not.
        return item == null || count <= 0;
    }

    public boolean isEmpty() {
        return m_41619_();
    }

    /** shrink. */
    public void m_41774_(int amount) {
        count -= amount;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + item;
    }

    /** copy: an empty stack stays the one empty stack. */
    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }

    /** save: the item's registry id and the count; an empty stack saves nothing. */
    public net.minecraft.nbt.CompoundTag m_41739_(net.minecraft.nbt.CompoundTag tag) {
        if (m_41619_()) return tag;
        tag.m_128359_("id", net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(item).toString());
        tag.m_128405_("Count", count);
        return tag;
    }

    /** of: the stack a saved tag holds; the empty stack when it holds no known item. */
    public static ItemStack m_41712_(net.minecraft.nbt.CompoundTag tag) {
        if (!tag.m_128441_("id")) return f_41583_;
        Item item = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(new net.minecraft.resources.ResourceLocation(tag.m_128461_("id")));
        return item == null ? f_41583_ : new ItemStack(item, tag.m_128451_("Count"));
    }
}
