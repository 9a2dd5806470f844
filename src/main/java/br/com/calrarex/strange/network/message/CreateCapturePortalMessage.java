/*
 * A client-to-server packet with a target player UUID and a size, written and read in that order
 * and handed with the sender to CapturePortalService.create.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.CapturePortalService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The capture screen's answer: the chosen player and the opening size.
 */
public record CreateCapturePortalMessage(UUID target, int size) {
    public static void encode(CreateCapturePortalMessage message, FriendlyByteBuf buffer) {
        // The UUID goes first, so decode has to read it before the int.
        buffer.m_130077_(message.target);
        buffer.writeInt(message.size);
    }

    public static CreateCapturePortalMessage decode(FriendlyByteBuf buffer) {
        // No range check happens here: a size of 9 arrives as 9, and the service's 1 to 4 check
        // applies to it.
        return new CreateCapturePortalMessage(buffer.m_130259_(), buffer.readInt());
    }

    /**
     * A null sender means the packet did not come from a player, so nothing is created. The
     * service checks the power, the selected bands power, the size 1 to 4 and the cooldown.
     */
    public static void handle(CreateCapturePortalMessage message, Supplier<NetworkEvent.Context> supplier) {
        ServerPlayer sender = supplier.get().getSender();
        if (sender != null) {
            CapturePortalService.create(sender, message.target, message.size);
        }
        supplier.get().setPacketHandled(true);
    }
}
