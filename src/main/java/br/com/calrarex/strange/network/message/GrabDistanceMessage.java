/*
 * A client-to-server packet pairing an entity id with a scroll direction. The id -1 is reserved
 * and routes to StrangeTelekinesisService; any other id is looked up in the sender's level, and
 * whatever that lookup returns is passed to RemoteGrabService.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.RemoteGrabService;
import br.com.calrarex.strange.service.StrangeTelekinesisService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The scroll wheel while holding something: entity id -1 means Strange's telekinesis, any other
 * id the target of one of the sender's remote grabs. farther is a scroll up.
 */
public record GrabDistanceMessage(int entityId, boolean farther) {
    public static void encode(GrabDistanceMessage message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.entityId);
        buffer.writeBoolean(message.farther);
    }

    public static GrabDistanceMessage decode(FriendlyByteBuf buffer) {
        // The int comes first, then the boolean, matching encode.
        return new GrabDistanceMessage(buffer.readInt(), buffer.readBoolean());
    }

    public static void handle(GrabDistanceMessage message, Supplier<NetworkEvent.Context> supplier) {
        ServerPlayer player = supplier.get().getSender();
        // Both branches need a sender; without one nothing moves, but the packet is still marked
        // handled.
        if (player != null && message.entityId == -1) {
            StrangeTelekinesisService.adjustDistance(player, message.farther);
        } else if (player != null) {
            // The service moves only a target this sender holds.
            RemoteGrabService.adjustDistance(player, player.m_9236_().m_6815_(message.entityId), message.farther);
        }
        supplier.get().setPacketHandled(true);
    }
}
