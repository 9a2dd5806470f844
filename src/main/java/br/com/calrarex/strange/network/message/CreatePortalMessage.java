/*
 * A client-to-server portal request that carries two kinds of target in one shape: coordinates
 * with a name and dimension, or another player's UUID. The optional UUID travels behind a boolean
 * flag, and handle routes on it to PortalService.createPairToPlayer or createPair, passing the
 * sender along.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.PortalService;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server for a portal pair. A null player means a coordinate target; with a player set,
 * the server ignores name, dimension and coordinates and opens the pair next to that player.
 */
public record CreatePortalMessage(String name, String dimension, double x, double y, double z, int size,
                                  @Nullable UUID player) {
    /**
     * The screen's text boxes hold up to 256 characters, so any text they send fits. The server
     * still caps the label at 48.
     */
    private static final int TEXT_LENGTH = 256;

    public static void encode(CreatePortalMessage message, FriendlyByteBuf buffer) {
        // Both strings share the TEXT_LENGTH limit, and decode passes the same constant, so any
        // string that encodes also decodes.
        buffer.m_130072_(message.name, TEXT_LENGTH);
        buffer.m_130072_(message.dimension, TEXT_LENGTH);
        buffer.writeDouble(message.x);
        buffer.writeDouble(message.y);
        buffer.writeDouble(message.z);
        // The size is sent as entered; the service clamps it.
        buffer.writeInt(message.size);
        // A presence flag stands in front of the player, which may be null.
        buffer.writeBoolean(message.player != null);
        if (message.player != null) buffer.m_130077_(message.player);
    }

    public static CreatePortalMessage decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the reads follow the write order.
        return new CreatePortalMessage(buffer.m_130136_(TEXT_LENGTH), buffer.m_130136_(TEXT_LENGTH),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readInt(),
                buffer.readBoolean() ? buffer.m_130259_() : null);
    }

    /**
     * A null sender means the packet did not come from a player, so nothing is created. The
     * service does every check: access, size clamping, coordinates and the label.
     */
    public static void handle(CreatePortalMessage message, Supplier<NetworkEvent.Context> supplier) {
        ServerPlayer sender = supplier.get().getSender();
        if (sender != null) {
            // The player branch wins even when name and coordinates were filled in; those fields
            // still travel but go unused.
            if (message.player != null) {
                PortalService.createPairToPlayer(sender, message.player, message.size);
            } else {
                // The dimension is passed on as the raw string from the screen; turning it into a
                // level is left to the service.
                PortalService.createPair(sender, message.name, message.dimension, message.x, message.y, message.z, message.size);
            }
        }
        supplier.get().setPacketHandled(true);
    }
}
