/*
 * Asks the server to delete one portal pair, found by its UUID, and then reopens the management
 * menu for the player who sent the request.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.MirrorDimensionService;
import br.com.calrarex.strange.service.PortalService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RemovePortalMessage(UUID pairId) {
    public static void encode(RemovePortalMessage message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.pairId);
    }

    public static RemovePortalMessage decode(FriendlyByteBuf buffer) {
        return new RemovePortalMessage(buffer.m_130259_());
    }

    public static void handle(RemovePortalMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer player = contextSupplier.get().getSender();
        // A null sender means no player sent the packet. Nothing is removed, but the packet is
        // still marked handled.
        if (player != null) {
            PortalService.removePair(player, message.pairId);
            // Reopened after the removal, so the menu is rebuilt from the portal state that
            // removePair leaves.
            MirrorDimensionService.openManageMenu(player);
        }
        contextSupplier.get().setPacketHandled(true);
    }
}
