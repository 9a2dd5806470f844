// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.common.util;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;

/** Decides where an entity changing dimension arrives. */
public interface ITeleporter {
    /** The default keeps the entity's position, motion and facing. */
    default PortalInfo getPortalInfo(Entity entity, ServerLevel destination, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
        // Forge applies this function only when isVanilla(); otherwise it keeps the entity's
        // position.
        return defaultPortalInfo.apply(destination);
    }
}
