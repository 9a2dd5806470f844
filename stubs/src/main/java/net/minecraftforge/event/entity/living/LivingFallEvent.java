// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** A living entity lands after a fall; cancelling spares it the fall damage. */
@Cancelable
public class LivingFallEvent extends LivingEvent {
    /**
     * The distance is dropped; Forge keeps it and a damage multiplier, and both can be set.
     */
    public LivingFallEvent(LivingEntity entity, float distance) {
        super(entity);
    }
}
