/*
 * Sent from the server to start one player's suit animation on the receiving client. The wire
 * order is the player's UUID, the suitUp flag, then duration as a full int, and decode reads them
 * in that order because constructor arguments are evaluated left to right. handle queues
 * SuitMaterializationRenderer.start on the client's main thread and marks the packet handled at
 * once.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.client.render.SuitMaterializationRenderer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Starts a player's suit animation on the clients that see the player: the suit weaving on when
 * suitUp is set, unweaving otherwise, over duration ticks.
 */
public record SuitAnimationMessage(UUID player, boolean suitUp, int duration) {
    public static void encode(SuitAnimationMessage message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.player);
        buffer.writeBoolean(message.suitUp);
        buffer.writeInt(message.duration);
    }

    public static SuitAnimationMessage decode(FriendlyByteBuf buffer) {
        return new SuitAnimationMessage(buffer.m_130259_(), buffer.readBoolean(), buffer.readInt());
    }

    public static void handle(SuitAnimationMessage message, Supplier<NetworkEvent.Context> supplier) {
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.start(message)));
        supplier.get().setPacketHandled(true);
    }

    /**
     * The renderer is named only in this class, so handling the message on a server never reaches
     * it.
     */
    private static final class ClientHandler {
        private static void start(SuitAnimationMessage message) {
            SuitMaterializationRenderer.start(message.player, message.suitUp, message.duration);
        }
    }
}
