// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private BlockPos spawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /** getServer. */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getSharedSpawnPos. */
    public BlockPos m_220360_() {
        return spawn;
    }

    /** setDefaultSpawnPos. */
    public void m_8733_(BlockPos pos, float angle) {
        spawn = pos;
    }

    /** getAllEntities. */
    public Iterable<Entity> m_8583_() {
        return List.copyOf(entities);
    }

    /** getEntity by UUID. */
    public Entity m_8791_(UUID id) {
        for (Entity entity : entities) {
            if (entity.m_20148_().equals(id)) return entity;
        }
        return null;
    }

    /** One game tick: time moves on, every entity ticks, discarded ones leave. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }
}
