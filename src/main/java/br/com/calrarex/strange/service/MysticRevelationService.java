/*
 * Tracks one timed revelation per caster in a static map keyed by the caster's UUID, and sends the
 * caster the sorted UUIDs of the other players within 48 blocks. start records the end time and
 * calls tick at once, so the first list goes out immediately. Each later tick either ends the
 * session, on time or when the caster is no longer alive, or resends only when the list differs
 * from the last one sent. clear sends the empty list only if a session existed, while clearAll
 * drops every session without sending anything.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.MysticRevelationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Mystic Revelation (mystic arsenal): for a while the caster sees every other player nearby
 * through Loki's veil and invisibility. The server sends the caster the revealed players each
 * time the set changes; an empty list ends the revelation on the client.
 */
public final class MysticRevelationService {
    /**
     * Ticks added to the current level time: a start at time 1000 ends once time reaches 1400.
     */
    private static final int DURATION = 400;
    private static final double RADIUS = 48.0D;
    private static final Map<UUID, Session> ACTIVE = new HashMap<>();

    private MysticRevelationService() {
    }

    /** Starts the revelation, or starts it over while one is running. */
    public static void start(ServerPlayer caster) {
        ACTIVE.put(caster.m_20148_(), new Session(caster.m_9236_().m_46467_() + DURATION));
        CastAnimationService.pulse(caster, "mystic_revelation");
        tick(caster);
    }

    public static void tick(ServerPlayer caster) {
        Session session = ACTIVE.get(caster.m_20148_());
        if (session == null) return;
        if (caster.m_9236_().m_46467_() >= session.until || !caster.m_6084_()) {
            clear(caster);
            return;
        }
        // Sorting lets the same players in a different stream order compare equal, so nothing is
        // resent. Distance is compared squared, with 48 squared being 2304.
        List<UUID> revealed = caster.m_284548_().m_6907_().stream()
                .filter(player -> player != caster && player.m_20280_(caster) <= RADIUS * RADIUS)
                .map(ServerPlayer::m_20148_).sorted().toList();
        if (!revealed.equals(session.sent)) {
            session.sent = revealed;
            StrangeNetwork.sendTo(caster, new MysticRevelationMessage(revealed));
        }
    }

    public static void clear(ServerPlayer caster) {
        if (ACTIVE.remove(caster.m_20148_()) != null) {
            StrangeNetwork.sendTo(caster, new MysticRevelationMessage(List.of()));
        }
    }

    public static void clearAll() {
        ACTIVE.clear();
    }

    private static final class Session {
        private final long until;
        private List<UUID> sent = List.of();

        private Session(long until) {
            this.until = until;
        }
    }
}
