/*
 * Answers a client's request for a portal screen with an OpenPortalScreenMessage. When manage is
 * true it sends the management list. Otherwise it sends the selection screen with world spawn and
 * online players, but only if requirePortalAccess passes. A per-player wait stops repeated
 * requests.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.service.PortalService;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RequestPortalMenuMessage(boolean manage) {
    /**
     * Holds, for each player, the earliest time a new request is accepted. The WeakHashMap keys
     * let an entry drop once its player object is no longer referenced elsewhere.
     */
    private static final Map<ServerPlayer, Long> MENU_READY = new WeakHashMap<>();
    public static void encode(RequestPortalMenuMessage message, FriendlyByteBuf out) {
        out.writeBoolean(message.manage);
    }

    public static RequestPortalMenuMessage decode(FriendlyByteBuf in) {
        return new RequestPortalMenuMessage(in.readBoolean());
    }

    public static void handle(RequestPortalMenuMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            // ignore repeated requests within 10 server ticks
            long now=player.f_8924_.m_129921_();
            // For example, a request at 100 stores 110. One at 105 is dropped because 110 > 105,
            // and one at 110 is accepted. The time is stored before the access check, so a refused
            // select request also starts the wait.
            if (MENU_READY.getOrDefault(player,0L)>now){context.setPacketHandled(true);return;}
            MENU_READY.put(player,now+10L);
            // The manage branch sends the list without calling requirePortalAccess.
            if (message.manage) {
                StrangeNetwork.sendTo(player, OpenPortalScreenMessage.manage(PortalService.describePortals(player)));
            } else if (PortalService.requirePortalAccess(player)) {
                StrangeNetwork.sendTo(player, OpenPortalScreenMessage.select(PortalService.worldSpawn(player), PortalService.onlinePlayers(player)));
            }
        }
        context.setPacketHandled(true);
    }
}
