/*
 * Carries one ArsenalPower constant from client to server, written and read through that enum's
 * class, so both sides need the same enum. handle passes the choice and the sending player to
 * MysticCombatService.selectArsenalPower, which decides whether to accept it.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.MysticCombatService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** The arsenal picker's choice; the server refuses a power whose node is not learned. */
public record SelectArsenalPowerMessage(MysticCombatService.ArsenalPower power) {
    public static void encode(SelectArsenalPowerMessage message, FriendlyByteBuf buffer) {
        buffer.m_130068_(message.power);
    }

    public static SelectArsenalPowerMessage decode(FriendlyByteBuf buffer) {
        return new SelectArsenalPowerMessage(buffer.m_130066_(MysticCombatService.ArsenalPower.class));
    }

    public static void handle(SelectArsenalPowerMessage message, Supplier<NetworkEvent.Context> supplier) {
        ServerPlayer player = supplier.get().getSender();
        // Without a sender there is nobody to select for; the packet is still marked handled.
        if (player != null) MysticCombatService.selectArsenalPower(player, message.power);
        supplier.get().setPacketHandled(true);
    }
}
