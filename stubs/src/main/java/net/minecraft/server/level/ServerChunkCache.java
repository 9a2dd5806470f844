// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * A level's chunks and the tickets that hold them. The stand-in keeps every chunk loaded, so
 * tickets are only recorded; the ones held are kept so a run can read them.
 */
public class ServerChunkCache {
    public record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value) {}

    public final List<Ticket> tickets = new ArrayList<>();
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** addRegionTicket: holds the chunks within radius of pos. */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.add(new Ticket(type, pos, radius, value));
    }

    /** removeRegionTicket: drops one ticket of this type, position, radius and value. */
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        for (int i = 0; i < tickets.size(); i++) {
            Ticket ticket = tickets.get(i);
            if (ticket.type() == type && ticket.pos().equals(pos) && ticket.radius() == radius && Objects.equals(ticket.value(), value)) {
                tickets.remove(i);
                return;
            }
        }
    }

    /** getChunkNow: the loaded chunk, which here is every chunk. */
    public LevelChunk m_7131_(int x, int z) {
        // A new chunk object on each call and never null; the game returns the loaded chunk
        // instance, or null when that chunk isn't loaded.
        return new LevelChunk(level, new ChunkPos(x, z));
    }

    /** Packets broadcast to the players tracking an entity, kept so a run can read them. */
    public final List<net.minecraft.network.protocol.Packet<?>> broadcasts = new ArrayList<>();

    /** broadcast: to every player tracking the entity. */
    public void m_8394_(net.minecraft.world.entity.Entity entity, net.minecraft.network.protocol.Packet<?> packet) {
        broadcasts.add(packet);
    }
}
