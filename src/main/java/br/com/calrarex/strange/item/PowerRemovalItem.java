/*
 * An item whose use, on the server only, asks SuperpowerUtil to remove one fixed power and spends
 * one item of the stack when the removal succeeds; it also carries a tint colour for its model.
 */
package br.com.calrarex.strange.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.threetag.palladium.power.SuperpowerUtil;

/**
 * The antidote to one hero: using it takes away strangearts:<hero> and uses the item up, except in
 * creative mode. Without that power it does nothing.
 */
public class PowerRemovalItem extends Item {
    private final ResourceLocation power;
    /**
     * Stored as given, with no range check, and color() hands it back unchanged.
     */
    private final int color;

    public PowerRemovalItem(final String hero, final int color, final Properties properties) {
        super(properties);
        this.power = ResourceLocation.fromNamespaceAndPath("strangearts", hero);
        this.color = color;
    }

    /** The 0xRRGGBB tint of the liquid, layer 0 of the item model. */
    public int color() {
        return this.color;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(final Level level, final Player player, final InteractionHand hand) {
        final ItemStack stack = player.m_21120_(hand);
        // The client side stops here, so the removal and the stack shrink happen once, on the
        // server.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        // Nothing is spent when removeSuperpower reports false, which covers a player without this
        // power.
        if (!SuperpowerUtil.removeSuperpower(player, this.power)) return InteractionResultHolder.m_19100_(stack);
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }
}
