/*
 * Sends the target UUID the client chose to the server, which starts either a scry or a dreamwalk
 * on that target for the sender.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.DarkholdService;
import br.com.calrarex.strange.service.RitualMagic;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SelectDreamwalkTargetMessage(UUID target, boolean scry) {
    public static void encode(SelectDreamwalkTargetMessage message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.target);
        buffer.writeBoolean(message.scry);
    }

    public static SelectDreamwalkTargetMessage decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the UUID is read before the
        // boolean, which matches encode's order.
        return new SelectDreamwalkTargetMessage(buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(SelectDreamwalkTargetMessage message, Supplier<NetworkEvent.Context> supplier) {
        ServerPlayer player = supplier.get().getSender();
        if (player != null) {
            // When scry is true the target goes to RitualMagic.beginScry, otherwise to
            // DarkholdService.beginDreamwalk. A null sender starts neither.
            if (message.scry) {
                RitualMagic.beginScry(player, message.target);
            } else {
                DarkholdService.beginDreamwalk(player, message.target);
            }
        }
        supplier.get().setPacketHandled(true);
    }
}
