/*
 * A server-to-client packet carrying one double, the vertical speed to give the local player.
 * handle queues the work on the main thread and runs ClientHandler only on the client
 * distribution, so the client-only classes it uses are never loaded on a server. apply reads the
 * stored request entries from the player's persistent data, restores the saved horizontal velocity
 * when the request is fresh, sets the new velocity and records calrarexStepMomentum for the client
 * tick.
 */
package br.com.calrarex.strange.network.message;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The server's answer to a granted air step: the local player applies the same vertical impulse,
 * so client and server move alike.
 */
public record AirStepImpulseMessage(double impulse) {
    public static void encode(AirStepImpulseMessage message, FriendlyByteBuf buffer) {
        buffer.writeDouble(message.impulse);
    }

    public static AirStepImpulseMessage decode(FriendlyByteBuf buffer) {
        return new AirStepImpulseMessage(buffer.readDouble());
    }

    public static void handle(AirStepImpulseMessage message, Supplier<NetworkEvent.Context> supplier) {
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.apply(message)));
        supplier.get().setPacketHandled(true);
    }

    private static final class ClientHandler {
        /** A request older than this many ticks no longer describes the jump being answered. */
        private static final int REQUEST_TICKS = 20;

        private static void apply(AirStepImpulseMessage message) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // With no local player, as before a world is joined, there is nothing to move.
            if (player == null) return;
            CompoundTag data = player.getPersistentData();
            double x = player.m_20184_().f_82479_;
            double z = player.m_20184_().f_82481_;
            // The horizontal velocity stored with the request is restored, so the speed lost in
            // the air while the answer travelled comes back. A stale or missing request keeps the
            // current velocity.
            if (data.m_128441_("calrarexStepRequestTick")) {
                // Age is counted in the player's f_19797_ ticks: a request stamped at 100 and
                // answered at 112 has age 12 and is used, while one answered at 125 has age 25 and
                // is stale.
                long age = player.f_19797_ - data.m_128454_("calrarexStepRequestTick");
                if (age >= 0 && age <= REQUEST_TICKS) {
                    x = data.m_128459_("calrarexStepRequestX");
                    z = data.m_128459_("calrarexStepRequestZ");
                }
                // The entries are cleared whether they were used or stale, so one request is
                // answered at most once.
                data.m_128473_("calrarexStepRequestTick");
                data.m_128473_("calrarexStepRequestX");
                data.m_128473_("calrarexStepRequestZ");
            }
            player.m_20334_(x, message.impulse, z);
            player.f_19789_ = 0.0F;
            // The client tick keeps horizontal speed at least this high until the player lands.
            data.m_128347_("calrarexStepMomentum", Math.hypot(x, z));
        }
    }
}
