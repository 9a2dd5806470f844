/*
 * An empty client-to-server packet for the mirror exit key; its sender is passed to
 * MirrorDimensionService.portalKey with false as the second argument.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.service.MirrorDimensionService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The mirror exit key. Inside the mirror it opens the sender's exit gate; outside it does nothing.
 */
public record MirrorPortalMessage() {
    public static void encode(MirrorPortalMessage message, FriendlyByteBuf buffer) {
    }

    public static MirrorPortalMessage decode(FriendlyByteBuf buffer) {
        return new MirrorPortalMessage();
    }

    /**
     * A null sender means the packet did not come from a player, so nothing is opened.
     */
    public static void handle(MirrorPortalMessage message, Supplier<NetworkEvent.Context> supplier) {
        ServerPlayer sender = supplier.get().getSender();
        if (sender != null) {
            // The constant false is the only value this packet ever sends; the service decides
            // from where the sender is whether anything opens.
            MirrorDimensionService.portalKey(sender, false);
        }
        supplier.get().setPacketHandled(true);
    }
}
