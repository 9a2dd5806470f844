/*
 * A client-to-server request with no body: encode writes nothing and decode reads nothing. handle
 * takes the sending player from the network context and calls SuitUpService.toggle for them; a
 * packet without a sender does nothing but is still marked handled.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.SuitUpService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** The suit key: the server puts the suit on or takes it off. */
public record ToggleSuitMessage() {
    public static void encode(ToggleSuitMessage message, FriendlyByteBuf buffer) {
    }

    public static ToggleSuitMessage decode(FriendlyByteBuf buffer) {
        return new ToggleSuitMessage();
    }

    public static void handle(ToggleSuitMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer player = contextSupplier.get().getSender();
        if (player != null) {
            SuitUpService.toggle(player);
        }
        contextSupplier.get().setPacketHandled(true);
    }
}
