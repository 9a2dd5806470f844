/*
 * An item whose use, on the server only, asks Palladium's SuperpowerUtil to add one fixed power to
 * the player and spends one item of the stack when that call succeeds.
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
 * Using it grants the power strangearts:<power> and uses the item up, except in creative mode. A
 * player who already holds the power keeps the item.
 */
public class PowerAwakeningItem extends Item {
    private final ResourceLocation power;

    public PowerAwakeningItem(final String power, final Properties properties) {
        super(properties);
        // The name passed in becomes the path, so "sorcery" gives strangearts:sorcery; it must be
        // a valid resource path or ResourceLocation rejects it.
        this.power = ResourceLocation.fromNamespaceAndPath("strangearts", power);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(final Level level, final Player player, final InteractionHand hand) {
        final ItemStack stack = player.m_21120_(hand);
        // The client side returns here without touching the stack, so the grant and the stack
        // change happen once, on the server.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        // A false result, as for a player who already has the power, leaves the stack whole.
        if (!SuperpowerUtil.addSuperpower(player, this.power)) return InteractionResultHolder.m_19100_(stack);
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }
}
