// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private BlockPos spawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /** getServer. */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getChunkSource. */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** getDataStorage. */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** areEntitiesLoaded: every chunk is loaded here, with its entities. */
    public boolean m_143319_(long chunkPos) {
        // Always true in this stub; Minecraft answers from whether that chunk's entities are
        // actually loaded.
        return true;
    }

    /** resetEmptyTime: a level without players keeps ticking its entities; here every level always does. */
    public void m_8886_() {
    }

    /** players. */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    /** getSharedSpawnPos. */
    public BlockPos m_220360_() {
        // Fixed in this stub; Minecraft reads the spawn from the level data.
        return spawn;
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
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.LevelTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        for (Entity entity : List.copyOf(entities)) {
            if (entity.m_213877_()) removeEntity(entity);
        }
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.LevelTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }

    /** Takes an entity out of this level without removing it, as it moves to another level. */
    void leave(Entity entity) {
        removeEntity(entity);
    }

    /** sendParticles: the particles are kept as if added at the point; returns how many players were sent them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Records max(1, count) particles at the point and ignores spread and speed; the count
        // returned is every player in the level, where Minecraft counts only the players near
        // enough to be sent the packet.
        for (int i = 0; i < Math.max(1, count); i++) particles.add(new Particle(type, x, y, z));
        return m_6907_().size();
    }

    public List<ServerPlayer> players() {
        return m_6907_();
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_8767_(type, x, y, z, count, dx, dy, dz, speed);
    }
}
