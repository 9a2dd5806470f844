// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.level;

import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.ForgeHooks;

public class ServerPlayer extends Player {
    /** server. */
    public final MinecraftServer f_8924_;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = level.m_7654_();
    }

    /** connection: set while the player is logged in. */
    public ServerGamePacketListenerImpl f_8906_;

    /** serverLevel. */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** gameMode. */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private Entity camera;

    /** setGameMode: false when already in it; spectators fly, creative players build at once. */
    public boolean m_143403_(GameType type) {
        if (f_8941_.gameType == type) return false;
        f_8941_.gameType = type;
        // Only these two ability flags change here; Minecraft's game mode change updates all
        // abilities from the new mode and tells the client.
        m_150110_().f_35935_ = type == GameType.SPECTATOR;
        m_150110_().f_35937_ = type == GameType.CREATIVE;
        return true;
    }

    /** isSpectator. */
    @Override
    public boolean m_5833_() {
        return f_8941_.gameType == GameType.SPECTATOR;
    }

    /** getCamera: the entity the player looks through, the player when none is set. */
    public Entity m_8954_() {
        return camera == null ? this : camera;
    }

    /** setCamera: null looks through the player again. */
    public void m_9213_(Entity entity) {
        camera = entity == null ? this : entity;
    }

    /**
     * teleportTo, with the coordinates that are relative (none here): false when the move to
     * another level was refused by the travel event.
     */
    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yaw, float pitch) {
        if (level != m_9236_() && !ForgeHooks.onTravelToDimension(this, level.m_46472_())) return false;
        m_8999_(level, x, y, z, yaw, pitch);
        return true;
    }

    /** teleportTo: moves to the position, into the given level when it is another one, where the client follows. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level != m_9236_()) {
            ServerLevel from = m_284548_();
            from.leave(this);
            setLevel(level);
            m_7678_(x, y, z, yaw, pitch);
            level.m_7967_(this);
            if (net.minecraftforge.network.simple.SimpleChannel.clientConnection == this) net.minecraft.client.Minecraft.m_91087_().respawn(this);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
            return;
        }
        m_7678_(x, y, z, yaw, pitch);
    }

    public ServerLevel serverLevel() {
        return m_284548_();
    }

    /** server as RitualMagic spells it: the same server as f_8924_. */
    public final MinecraftServer server = ((ServerLevel) m_9236_()).m_7654_();

    /** hasDisconnected: a player without a connection has left. */
    public boolean m_9232_() {
        // Read from the missing connection here; Minecraft keeps a separate flag that is set when
        // the player disconnects.
        return f_8906_ == null;
    }
}
