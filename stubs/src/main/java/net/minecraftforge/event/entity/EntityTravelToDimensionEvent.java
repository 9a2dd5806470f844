// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted before an entity moves to another dimension; cancelling keeps it where it is. */
@Cancelable
public class EntityTravelToDimensionEvent extends EntityEvent {
    /**
     * No target dimension is kept; Forge's event carries one.
     */
    public EntityTravelToDimensionEvent(Entity entity) {
        super(entity);
    }
}
