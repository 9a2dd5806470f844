/*
 * Carries a list of dreamwalk targets and a scry flag to the client, where it opens the dreamwalk
 * screen. encode writes the flag first and then the target list, and decode reads them back in
 * that same order. handle queues the screen opening as work and marks the packet handled at once.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.client.ClientScreens;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenDreamwalkScreenMessage(List<Target> players, boolean scry) {
    /**
     * Sets scry to false, for callers that only open the plain dreamwalk choice.
     */
    public OpenDreamwalkScreenMessage(List<Target> players) {
        this(players, false);
    }

    public static void encode(OpenDreamwalkScreenMessage message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.scry);
        // Each Target is written as its UUID, then the name with 64, then the dimension with 128.
        // decode reads these fields in the same order with the same numbers, so any change must be
        // made on both sides.
        buffer.m_236828_(message.players, (out, target) -> {
            out.m_130077_(target.uuid());
            out.m_130072_(target.name(), 64);
            out.m_130072_(target.dimension(), 128);
        });
    }

    public static OpenDreamwalkScreenMessage decode(FriendlyByteBuf buffer) {
        // scry is read into a local before the list so that the read order matches encode.
        boolean scry = buffer.readBoolean();
        return new OpenDreamwalkScreenMessage(buffer.m_236845_(in -> new Target(in.m_130259_(), in.m_130136_(64), in.m_130136_(128))), scry);
    }

    public static void handle(OpenDreamwalkScreenMessage message, Supplier<NetworkEvent.Context> supplier) {
        // DistExecutor runs the inner supplier only on the client distribution. The ClientScreens
        // reference sits in the nested ClientHandler, which is reached only from that client-only
        // lambda.
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.open(message)));
        supplier.get().setPacketHandled(true);
    }

    public record Target(UUID uuid, String name, String dimension) {
    }

    private static final class ClientHandler {
        private static void open(OpenDreamwalkScreenMessage message) {
            ClientScreens.openDreamwalk(message);
        }
    }
}
