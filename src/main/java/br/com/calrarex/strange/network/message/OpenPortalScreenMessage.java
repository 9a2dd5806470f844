/*
 * One packet with two wire layouts, chosen by a leading boolean. Manage layout: the flag, then the
 * portal descriptors, each as pairId, name, dimension, then x, y, z and size as ints. Select
 * layout: the flag, a spawn presence flag, the spawn's name, dimension and x, y, z when it is
 * present, then the player targets as uuid, name and dimension. The manage and select factories
 * fill in the fields the other layout leaves out, and decode goes back through them, so a decoded
 * message has exactly those fields empty or null.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.client.ClientScreens;
import br.com.calrarex.strange.service.PortalService;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the portal menu on the client. Manage mode carries only the portal list; select mode
 * carries only the spawn target and the player targets, so the unused lists are always empty.
 */
public record OpenPortalScreenMessage(boolean manage, List<PortalService.PortalDescriptor> portals,
                                      @Nullable PortalService.SpawnTarget spawn, List<PortalService.PlayerTarget> players) {
    // Every limit is used by both encode and decode, so the two sides cannot disagree.
    private static final int NAME_LENGTH = 64;
    private static final int DIMENSION_LENGTH = 128;

    /**
     * encode never writes spawn or players in manage mode, so they are fixed here as null and an
     * empty list and the screen never sees stale values in them.
     */
    public static OpenPortalScreenMessage manage(List<PortalService.PortalDescriptor> portals) {
        return new OpenPortalScreenMessage(true, portals, null, List.of());
    }

    /**
     * portals is always List.of() because the select layout has no place for it; a null spawn is
     * sent as a false presence flag.
     */
    public static OpenPortalScreenMessage select(@Nullable PortalService.SpawnTarget spawn, List<PortalService.PlayerTarget> players) {
        return new OpenPortalScreenMessage(false, List.of(), spawn, players);
    }

    public static void encode(OpenPortalScreenMessage message, FriendlyByteBuf buffer) {
        // The flag comes first because it decides which of the two layouts follows.
        buffer.writeBoolean(message.manage);
        if (message.manage) {
            buffer.m_236828_(message.portals, (out, portal) -> {
                out.m_130077_(portal.pairId());
                out.m_130072_(portal.name(), NAME_LENGTH);
                out.m_130072_(portal.dimension(), DIMENSION_LENGTH);
                out.writeInt(portal.x());
                out.writeInt(portal.y());
                out.writeInt(portal.z());
                out.writeInt(portal.size());
            });
            // Without this return the select fields would be written as well, and decode, which
            // stops after the portal list in manage mode, would leave those bytes unread.
            return;
        }
        // A presence flag stands in front of the spawn, which may be null.
        buffer.writeBoolean(message.spawn != null);
        if (message.spawn != null) {
            buffer.m_130072_(message.spawn.name(), NAME_LENGTH);
            buffer.m_130072_(message.spawn.dimension(), DIMENSION_LENGTH);
            buffer.writeInt(message.spawn.x());
            buffer.writeInt(message.spawn.y());
            buffer.writeInt(message.spawn.z());
        }
        buffer.m_236828_(message.players, (out, player) -> {
            out.m_130077_(player.uuid());
            out.m_130072_(player.name(), NAME_LENGTH);
            out.m_130072_(player.dimension(), DIMENSION_LENGTH);
        });
    }

    public static OpenPortalScreenMessage decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so each read below follows the
        // write order in encode.
        if (buffer.readBoolean()) {
            return manage(buffer.m_236845_(in -> new PortalService.PortalDescriptor(in.m_130259_(),
                    in.m_130136_(NAME_LENGTH), in.m_130136_(DIMENSION_LENGTH),
                    in.readInt(), in.readInt(), in.readInt(), in.readInt())));
        }
        // The presence flag is read first; when it is false no spawn bytes follow, and the player
        // list starts right after it.
        PortalService.SpawnTarget spawn = buffer.readBoolean()
                ? new PortalService.SpawnTarget(buffer.m_130136_(NAME_LENGTH), buffer.m_130136_(DIMENSION_LENGTH),
                        buffer.readInt(), buffer.readInt(), buffer.readInt())
                : null;
        // Going through select gives a decoded message the same shape as one the server built,
        // with an empty portal list.
        return select(spawn, buffer.m_236845_(in -> new PortalService.PlayerTarget(in.m_130259_(),
                in.m_130136_(NAME_LENGTH), in.m_130136_(DIMENSION_LENGTH))));
    }

    public static void handle(OpenPortalScreenMessage message, Supplier<NetworkEvent.Context> supplier) {
        // Only the client opens the screen. ClientHandler keeps the screen call out of this class,
        // so a server never has to load it.
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.open(message)));
        supplier.get().setPacketHandled(true);
    }

    private static final class ClientHandler {
        private static void open(OpenPortalScreenMessage message) {
            ClientScreens.openPortal(message);
        }
    }
}
