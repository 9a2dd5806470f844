/*
 * An empty signal from the server: nothing is written or read, and decode just returns a new
 * record. handle queues ClientHandler.open on the client's main thread with enqueueWork, which
 * does nothing on a server, and marks the packet handled straight away.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.client.ClientScreens;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the bands picker on the client. It carries nothing: the screen reads what it shows from the
 * client's own state.
 */
public record OpenBandsScreenMessage() {
    public static void encode(OpenBandsScreenMessage message, FriendlyByteBuf buffer) {
    }

    /**
     * Must read exactly what encode writes, which today is nothing at all.
     */
    public static OpenBandsScreenMessage decode(FriendlyByteBuf buffer) {
        return new OpenBandsScreenMessage();
    }

    public static void handle(OpenBandsScreenMessage message, Supplier<NetworkEvent.Context> supplier) {
        // ClientHandler keeps the screen call out of this class, so a server never loads it.
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.open()));
        supplier.get().setPacketHandled(true);
    }

    private static final class ClientHandler {
        private static void open() {
            ClientScreens.openBands();
        }
    }
}
