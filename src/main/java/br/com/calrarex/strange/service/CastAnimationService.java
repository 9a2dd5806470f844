/*
 * Sends skill-cast animation start and stop messages to the player and to everyone tracking them,
 * tagged with the player's id, level id and action name. start and pulse play the action's
 * signature sound and send a start message, while stop sends zero duration with the stop flag set.
 * Actions missing from the catalogue are ignored, and start also returns early when the player
 * fails its state check.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.animation.SkillAnimationCatalogue;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.CastAnimationMessage;
import br.com.calrarex.strange.registry.ModSounds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class CastAnimationService {

    private CastAnimationService() {}

    public static void start(ServerPlayer player, String action, int durationTicks, boolean held) {
        if (!SkillAnimationCatalogue.contains(action) || !player.m_6084_()) return;

        // Duration is clamped to 8..24000 ticks: 5 becomes 8 and 30000 becomes 24000.
        int duration = Math.max(8, Math.min(durationTicks, 24000));
        ModSounds.signature(player, action);
        StrangeNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new CastAnimationMessage(
                        player.m_20148_(), player.m_9236_().m_46472_().m_135782_(),
                        action, duration, held, false
                )
        );
    }

    /**
     * One-shot, not held, lasting the catalogue's duration for the action.
     */
    public static void pulse(ServerPlayer player, String action) {
        start(player, action, SkillAnimationCatalogue.duration(action), false);
    }

    public static void stop(ServerPlayer player, String action) {
        if (!SkillAnimationCatalogue.contains(action)) return;
        StrangeNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new CastAnimationMessage(
                        player.m_20148_(), player.m_9236_().m_46472_().m_135782_(),
                        action, 0, false, true
                )
        );
    }
}
