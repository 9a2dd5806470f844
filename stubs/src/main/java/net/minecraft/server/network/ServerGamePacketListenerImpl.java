// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.network;

/** A logged-in player's connection; messages to the player are delivered by the channel stand-in. */
public class ServerGamePacketListenerImpl {
    private final net.minecraft.server.level.ServerPlayer player;

    public ServerGamePacketListenerImpl() {
        this(null);
    }

    public ServerGamePacketListenerImpl(net.minecraft.server.level.ServerPlayer player) {
        this.player = player;
    }

    /** teleport: puts the connected player at the position and rotation. */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        // Moves the player at once; Minecraft sends the client a teleport packet.
        if (player != null) player.m_7678_(x, y, z, yaw, pitch);
    }
}
