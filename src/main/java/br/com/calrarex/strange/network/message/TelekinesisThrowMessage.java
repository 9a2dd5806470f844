/*
 * A client-to-server signal with no body, so decode just makes a new record. handle takes the
 * sending player from the network context and calls StrangeTelekinesisService.throwHeld for them;
 * what happens when nothing is held is left to that service.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.StrangeTelekinesisService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** An attack while telekinesis holds something: the held entity is thrown. */
public record TelekinesisThrowMessage() {
    public static void encode(TelekinesisThrowMessage message, FriendlyByteBuf buffer) {
    }

    public static TelekinesisThrowMessage decode(FriendlyByteBuf buffer) {
        return new TelekinesisThrowMessage();
    }

    public static void handle(TelekinesisThrowMessage message, Supplier<NetworkEvent.Context> supplier) {
        ServerPlayer player = supplier.get().getSender();
        if (player != null) StrangeTelekinesisService.throwHeld(player);
        supplier.get().setPacketHandled(true);
    }
}
