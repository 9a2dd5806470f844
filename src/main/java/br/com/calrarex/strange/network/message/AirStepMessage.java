/*
 * An empty client-to-server packet; the only thing the server needs is who sent it, and that
 * player goes to AirStepService.tryStep.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.AirStepService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Sent when jump is pressed in mid-air. The service makes every check. */
public record AirStepMessage() {
    /**
     * Writes nothing, and decode reads nothing, so the two stay in step.
     */
    public static void encode(AirStepMessage message, FriendlyByteBuf buffer) {
    }

    public static AirStepMessage decode(FriendlyByteBuf buffer) {
        return new AirStepMessage();
    }

    public static void handle(AirStepMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer player = contextSupplier.get().getSender();
        // A packet with no player sender is ignored, but it is still marked handled.
        if (player != null) {
            AirStepService.tryStep(player);
        }
        contextSupplier.get().setPacketHandled(true);
    }
}
