/*
 * Carries one BandsPower constant from client to server, written and read through that enum's
 * class, so both sides need the same enum. handle passes the choice with the sending player to
 * MysticCombatService.selectBandsPower, which decides whether to accept it.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.MysticCombatService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** The bands picker's choice; the server refuses a power whose node is not learned. */
public record SelectBandsPowerMessage(MysticCombatService.BandsPower power) {
    public static void encode(SelectBandsPowerMessage message, FriendlyByteBuf buffer) {
        buffer.m_130068_(message.power);
    }

    public static SelectBandsPowerMessage decode(FriendlyByteBuf buffer) {
        return new SelectBandsPowerMessage(buffer.m_130066_(MysticCombatService.BandsPower.class));
    }

    public static void handle(SelectBandsPowerMessage message, Supplier<NetworkEvent.Context> supplier) {
        ServerPlayer player = supplier.get().getSender();
        // No sender means no selection, but the packet is still marked handled.
        if (player != null) MysticCombatService.selectBandsPower(player, message.power);
        supplier.get().setPacketHandled(true);
    }
}
