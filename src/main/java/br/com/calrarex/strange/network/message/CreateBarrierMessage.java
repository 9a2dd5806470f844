/*
 * A client-to-server packet carrying one int, the barrier size the screen asked for, which is
 * passed with the sender to MysticCombatService.createBarrier unchanged.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.MysticCombatService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** The barrier screen's request; the server checks the barrier node and clamps the size. */
public record CreateBarrierMessage(int size) {
    public static void encode(CreateBarrierMessage message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.size);
    }

    public static CreateBarrierMessage decode(FriendlyByteBuf buffer) {
        // Any int arrives as sent, negatives included; the class doc puts clamping on the server
        // service.
        return new CreateBarrierMessage(buffer.readInt());
    }

    public static void handle(CreateBarrierMessage message, Supplier<NetworkEvent.Context> supplier) {
        ServerPlayer player = supplier.get().getSender();
        // A missing sender skips the call.
        if (player != null) MysticCombatService.createBarrier(player, message.size);
        supplier.get().setPacketHandled(true);
    }
}
