// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

public class LivingEntityUseItemEvent extends LivingEvent {
    private final ItemStack item;

    public LivingEntityUseItemEvent(LivingEntity entity, ItemStack item) {
        super(entity);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    /** The entity starts using (eating, drinking, drawing) an item; cancelling stops it. */
    @Cancelable
    public static class Start extends LivingEntityUseItemEvent {
        /**
         * There is no use duration here; Forge's Start takes one and lets listeners change it.
         */
        public Start(LivingEntity entity, ItemStack item) {
            super(entity, item);
        }
    }
}
