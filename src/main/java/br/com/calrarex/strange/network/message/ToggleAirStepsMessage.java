/*
 * A client-to-server request with no body: nothing is encoded or decoded. handle takes the sending
 * player from the network context and calls AirStepService.toggle for them, and the packet is
 * marked handled even when there is no sender.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.AirStepService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Sent by the air-step toggle key. */
public record ToggleAirStepsMessage() {
    public static void encode(ToggleAirStepsMessage message, FriendlyByteBuf buffer) {
    }

    public static ToggleAirStepsMessage decode(FriendlyByteBuf buffer) {
        return new ToggleAirStepsMessage();
    }

    public static void handle(ToggleAirStepsMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer player = contextSupplier.get().getSender();
        if (player != null) {
            AirStepService.toggle(player);
        }
        contextSupplier.get().setPacketHandled(true);
    }
}
