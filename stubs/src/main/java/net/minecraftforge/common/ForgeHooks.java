// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

public final class ForgeHooks {
    private ForgeHooks() {
    }

    /** Posts the travel event; false when a listener refused the move. */
    public static boolean onTravelToDimension(Entity entity, ResourceKey<Level> dimension) {
        // The dimension argument is ignored here, while Forge passes it into the event for
        // listeners to read.
        return !MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(entity));
    }
}
