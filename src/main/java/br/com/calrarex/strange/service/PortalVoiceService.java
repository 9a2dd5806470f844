/*
 * Keeps an insertion-ordered set of frames registered from server levels. Each refresh prunes
 * removed frames and those belonging to another server, then plays a sound at each open frame's
 * opening. Every method is synchronized on the class, so calls from different threads never touch
 * the set at the same time.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.entity.MysticPortalEntity;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * The voice of open portals: every frame in a server level hums every 80 ticks of its life, at its
 * opening. Frames on a client level are never tracked.
 */
public final class PortalVoiceService {
    private static final Set<MysticPortalEntity> FRAMES = new LinkedHashSet<>();

    private PortalVoiceService() {
    }

    public static synchronized void track(MysticPortalEntity portal) {
        if (!portal.m_9236_().f_46443_) FRAMES.add(portal);
    }

    public static synchronized void untrack(MysticPortalEntity portal) {
        FRAMES.remove(portal);
    }

    /** Frames gone, or left behind by another server, are dropped; closing frames fall silent. */
    public static synchronized void refresh(MinecraftServer server) {
        // Pruning first means the loop never plays into a level of a server other than the one
        // refreshing.
        FRAMES.removeIf(portal -> portal.m_213877_() || portal.m_9236_().m_7654_() != server);
        for (MysticPortalEntity portal : FRAMES) {
            // The frame's own age sets the rhythm, so frames opened at different times hum out of
            // step. On the ticks a refresh sees, age 160 hums and 161 does not.
            if (!portal.isClosing() && portal.f_19797_ % 80 == 0) {
                portal.m_9236_().m_5594_(null, BlockPos.m_274446_(portal.getOpeningCenter()), SoundEvents.f_12286_,
                        SoundSource.BLOCKS, 0.35F, 1.0F);
            }
        }
    }

    public static synchronized void clear() {
        FRAMES.clear();
    }
}
