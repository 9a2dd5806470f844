/*
 * Hands the client the whole list of revealed player UUIDs each time: encode writes every UUID
 * through a per-element writer, and decode rebuilds the list with the matching reader. handle
 * defers ClientMysticRevelation.set to the client's main thread and marks the packet handled
 * before that work runs.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.client.ClientMysticRevelation;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** The players the caster's Mystic Revelation shows now; an empty list ends it. */
public record MysticRevelationMessage(List<UUID> revealed) {
    /**
     * An empty list is still sent, and it decodes to an empty list; that is the form the end of
     * the revelation takes.
     */
    public static void encode(MysticRevelationMessage message, FriendlyByteBuf buffer) {
        buffer.m_236828_(message.revealed, FriendlyByteBuf::m_130077_);
    }

    public static MysticRevelationMessage decode(FriendlyByteBuf buffer) {
        return new MysticRevelationMessage(buffer.m_236845_(FriendlyByteBuf::m_130259_));
    }

    public static void handle(MysticRevelationMessage message, Supplier<NetworkEvent.Context> supplier) {
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.apply(message)));
        supplier.get().setPacketHandled(true);
    }

    /**
     * ClientMysticRevelation is named only inside this class, so it is touched only by the queued
     * client work.
     */
    private static final class ClientHandler {
        private static void apply(MysticRevelationMessage message) {
            ClientMysticRevelation.set(message.revealed);
        }
    }
}
