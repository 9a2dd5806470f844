/*
 * A server-to-client packet naming a player by UUID, the dimension they are in, an action string
 * and play settings. It is written and read field by field in the same order, queued on the main
 * thread, and run through ClientHandler only on the client, which finds the player in the loaded
 * level and calls ClientCastAnimations.play or stop.
 */
package br.com.calrarex.strange.network.message;

import br.com.calrarex.strange.client.ClientCastAnimations;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Starts or stops a player's cast animation on the clients that see the player. A stop carries
 * duration 0.
 */
public record CastAnimationMessage(UUID player, ResourceLocation dimension, String action, int duration,
                                   boolean held, boolean stop) {
    public static void encode(CastAnimationMessage message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.player);
        buffer.m_130085_(message.dimension);
        // The 64 here must match the number passed when decoding.
        buffer.m_130072_(message.action, 64);
        buffer.writeInt(message.duration);
        buffer.writeBoolean(message.held);
        buffer.writeBoolean(message.stop);
    }

    public static CastAnimationMessage decode(FriendlyByteBuf buffer) {
        // The reads follow the write order exactly: UUID, dimension, the action with the same 64
        // limit, then the int and the two booleans.
        return new CastAnimationMessage(buffer.m_130259_(), buffer.m_130281_(), buffer.m_130136_(64),
                buffer.readInt(), buffer.readBoolean(), buffer.readBoolean());
    }

    public static void handle(CastAnimationMessage message, Supplier<NetworkEvent.Context> supplier) {
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.apply(message)));
        supplier.get().setPacketHandled(true);
    }

    private static final class ClientHandler {
        /** A message for another dimension, or for a player this client does not see, is dropped. */
        private static void apply(CastAnimationMessage message) {
            Level level = Minecraft.m_91087_().f_91073_;
            // The dimension check keeps a UUID from being matched in a level other than the one
            // named; without any level there is nothing to animate.
            if (level == null || !level.m_46472_().m_135782_().equals(message.dimension)) return;
            Player player = level.m_46003_(message.player);
            if (player == null) return;
            // A stop ignores duration and held; only the action picks which animation ends.
            if (message.stop) {
                ClientCastAnimations.stop(player, message.action);
            } else {
                ClientCastAnimations.play(player, message.action, message.duration, message.held);
            }
        }
    }
}
