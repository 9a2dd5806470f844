// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/** The server: its levels (the overworld first), its players and its tick count. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    @SafeVarargs
    public MinecraftServer(ResourceKey<Level>... dimensions) {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        for (ResourceKey<Level> dimension : dimensions) levels.put(dimension, new ServerLevel(this, dimension));
    }

    /** getTickCount. */
    public int m_129921_() {
        return tickCount;
    }

    /** getPlayerList. */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getLevel. */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** overworld. */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getAllLevels. */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** One server tick: every level ticks. */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
    }
}
