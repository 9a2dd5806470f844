/*
 * An empty client-to-server packet whose only information is its sender, handed to
 * MysticCombatService.cloneAttack.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.MysticCombatService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Sent on every attack input; the sender's Images of Ikonn strike along with them. */
public record CloneAttackMessage() {
    /**
     * No fields, so nothing is written and decode builds a fresh empty record.
     */
    public static void encode(CloneAttackMessage message, FriendlyByteBuf buffer) {
    }

    public static CloneAttackMessage decode(FriendlyByteBuf buffer) {
        return new CloneAttackMessage();
    }

    public static void handle(CloneAttackMessage message, Supplier<NetworkEvent.Context> supplier) {
        ServerPlayer player = supplier.get().getSender();
        // Without a player sender nothing happens; the packet is still marked handled.
        if (player != null) MysticCombatService.cloneAttack(player);
        supplier.get().setPacketHandled(true);
    }
}
