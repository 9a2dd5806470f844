/*
 * Carries one boolean from server to client: encode writes the inverted flag and decode reads it
 * back, so both must stay a single boolean in the same place. handle queues the change for the
 * client's main thread with enqueueWork and marks the packet handled at once; on a server the
 * queued work does nothing, since it runs only on Dist.CLIENT.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.client.MirrorControls;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client whether its movement keys are inverted: true while visiting someone else's
 * mirror.
 */
public record MirrorStateMessage(boolean inverted) {
    public static void encode(MirrorStateMessage message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.inverted);
    }

    public static MirrorStateMessage decode(FriendlyByteBuf buffer) {
        return new MirrorStateMessage(buffer.readBoolean());
    }

    public static void handle(MirrorStateMessage message, Supplier<NetworkEvent.Context> supplier) {
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.apply(message)));
        supplier.get().setPacketHandled(true);
    }

    /**
     * Only this nested class names MirrorControls, so that client class is reached only from work
     * that runs on the client.
     */
    private static final class ClientHandler {
        private static void apply(MirrorStateMessage message) {
            MirrorControls.setInverted(message.inverted);
        }
    }
}
