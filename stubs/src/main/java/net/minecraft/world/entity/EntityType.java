// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    /** PLAYER. */
    public static final EntityType<Player> f_20532_ = new EntityType<>();

    private EntityType() {
    }
}
