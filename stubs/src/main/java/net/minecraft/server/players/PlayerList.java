// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Joins a player to the server and its level, then posts the logged-in event. */
    public void login(ServerPlayer player) {
        players.add(player);
        player.f_8906_ = new ServerGamePacketListenerImpl(player);
        player.m_284548_().m_7967_(player);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * respawn: a new player object with the same id replaces the old one in the overworld; the
     * clone event tells whether it comes from a death, then the respawn event.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        old.m_284548_().removeEntity(old);
        players.remove(old);
        // Nothing is carried over from the old player and it always lands in the overworld;
        // Minecraft copies state across with restoreFrom and uses the player's respawn point and
        // its dimension.
        ServerPlayer fresh = new ServerPlayer(old.f_8924_.m_129783_(), old.m_36316_().getName());
        players.add(fresh);
        fresh.m_284548_().m_7967_(fresh);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.Clone(fresh, old, !keepEverything));
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }

    /** Removes a player from the server and its level, after the logged-out event. */
    public void logout(ServerPlayer player) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.f_8906_ = null;
        player.m_284548_().removeEntity(player);
    }

    /** getPlayer: the online player with this id, or null. */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    /** getPlayers. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return m_11259_(id);
    }
}
