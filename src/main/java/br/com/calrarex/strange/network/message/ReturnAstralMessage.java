/*
 * A client-to-server signal with no body. handle looks up the sending player and asks
 * AstralProjectionService.forceExit to end whichever state is running; the packet is marked
 * handled whether or not there was a sender.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.AstralProjectionService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Sent by the return key: ends possession or projection, whichever is active. */
public record ReturnAstralMessage() {
    public static void encode(ReturnAstralMessage message, FriendlyByteBuf buffer) {
    }

    public static ReturnAstralMessage decode(FriendlyByteBuf buffer) {
        return new ReturnAstralMessage();
    }

    public static void handle(ReturnAstralMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer player = contextSupplier.get().getSender();
        // getSender gives null when no server player sent the packet, and then nothing is ended.
        if (player != null) {
            AstralProjectionService.forceExit(player);
        }
        contextSupplier.get().setPacketHandled(true);
    }
}
