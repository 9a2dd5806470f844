/*
 * Sends the client the list of players a capture portal may target: each PlayerTarget goes out as
 * its UUID, name and dimension in that order, and decode rebuilds them in the same order. handle
 * queues the screen opening on the client's main thread and passes the whole message to
 * ClientScreens.openCapturePortal.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.client.ClientScreens;
import br.com.calrarex.strange.service.PortalService;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the players a capture portal may target. The client answers with
 * CreateCapturePortalMessage.
 */
public record OpenCapturePortalMessage(List<PortalService.PlayerTarget> players) {
    public static void encode(OpenCapturePortalMessage message, FriendlyByteBuf buffer) {
        buffer.m_236828_(message.players, (out, player) -> {
            out.m_130077_(player.uuid());
            // The 64 and 128 here must match the numbers passed when decoding.
            out.m_130072_(player.name(), 64);
            out.m_130072_(player.dimension(), 128);
        });
    }

    public static OpenCapturePortalMessage decode(FriendlyByteBuf buffer) {
        // The three reads run in argument order, uuid, then name with 64, then dimension with 128,
        // matching the three writes in encode; swapping either side would mix the fields up.
        return new OpenCapturePortalMessage(buffer.m_236845_(in -> new PortalService.PlayerTarget(in.m_130259_(), in.m_130136_(64), in.m_130136_(128))));
    }

    public static void handle(OpenCapturePortalMessage message, Supplier<NetworkEvent.Context> supplier) {
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.open(message)));
        supplier.get().setPacketHandled(true);
    }

    private static final class ClientHandler {
        private static void open(OpenCapturePortalMessage message) {
            ClientScreens.openCapturePortal(message);
        }
    }
}
