// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.StandInResources;

/** The server: its levels (the overworld first), its players and its tick count. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private int tickCount;
    /** The save folder of the world this server plays. */
    public java.nio.file.Path worldFolder = java.nio.file.Path.of("saves", "world");
    private final long[] tickTimes = new long[100];

    /** The overworld, the dimensions the data on the classpath declares (data/<namespace>/dimension/<path>.json), and these. */
    @SafeVarargs
    public MinecraftServer(ResourceKey<Level>... dimensions) {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        for (ResourceLocation id : StandInResources.json("dimension").keySet()) {
            levels.computeIfAbsent(ResourceKey.m_135785_(Registries.f_256858_, id), key -> new ServerLevel(this, key));
        }
        for (ResourceKey<Level> dimension : dimensions) levels.put(dimension, new ServerLevel(this, dimension));
    }

    /** getWorldPath: a resource inside the world's save folder, saves/world unless set otherwise. */
    public java.nio.file.Path m_129843_(net.minecraft.world.level.storage.LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_());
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

    /** getAverageTickTime: milliseconds a server tick took, averaged over the last 100 ticks. */
    public float m_129903_() {
        long total = 0;
        for (long nanos : tickTimes) total += nanos;
        // A plain mean over up to the last 100 ticks here; the game keeps a running average that
        // gives each new tick a weight of one fifth.
        return tickCount == 0 ? 0F : total / 1.0E6F / Math.min(tickCount, tickTimes.length);
    }

    /** One server tick: every level ticks, between the START and END server tick events. */
    public void tickServer() {
        long start = System.nanoTime();
        tickCount++;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.START));
        for (ServerLevel level : levels.values()) level.tick();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.END));
        tickTimes[tickCount % tickTimes.length] = System.nanoTime() - start;
    }

    /** Stops the server: the stopping event while players are online, then they leave, then the stopped event. */
    public void stopServer() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppingEvent(this));
        for (net.minecraft.server.level.ServerPlayer player : java.util.List.copyOf(playerList.m_11314_())) playerList.logout(player);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppedEvent(this));
    }

    public PlayerList getPlayerList() {
        return m_6846_();
    }
}
