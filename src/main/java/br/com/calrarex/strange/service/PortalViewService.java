/*
 * Each tick, for every player in a level, this finds the nearest frame that is not closing, has a
 * target dimension and is within 32 blocks, and works out the chunk of its target opening in the
 * target level. That wanted view is compared with the one held in a static map keyed by player
 * UUID. On a change the old ticket is removed before any new one is added, so a player never holds
 * two. clear and clearAll release the tickets as well as dropping the map entries.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.entity.MysticPortalEntity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

/**
 * Keeps the far side of a portal loaded while a player stands within 32 blocks of one of its
 * frames, so the view through the opening has chunks to show. Each player holds one ticket, on the
 * nearest open frame's target; it moves when that changes and goes when no frame is near.
 */
public final class PortalViewService {
    private static final double RANGE = 32.0;
    /**
     * The UUID comparator tells tickets of this type apart by player, so two players on one chunk
     * each hold their own.
     */
    private static final TicketType<UUID> VIEW = TicketType.m_9462_("strangearts_portal_view", UUID::compareTo);

    /**
     * A record, so equals compares level and chunk. Two frames leading to the same chunk count as
     * the same view and leave the ticket in place.
     */
    private record View(ServerLevel level, ChunkPos chunk) {
    }

    private static final Map<UUID, View> VIEWS = new HashMap<>();

    private PortalViewService() {
    }

    public static void tick(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            // The box search is only a coarse pass. The squared-distance filter (32 squared is
            // 1024) keeps frames inside a sphere, and min picks the closest.
            MysticPortalEntity nearest = level.m_6443_(MysticPortalEntity.class, player.m_20191_().m_82400_(RANGE),
                            frame -> !frame.isClosing() && frame.getTargetDimensionId() != null
                                    && frame.m_20280_(player) <= RANGE * RANGE)
                    .stream().min(Comparator.comparingDouble(frame -> frame.m_20280_(player))).orElse(null);
            View wanted = null;
            if (nearest != null) {
                // A target dimension the server has no level for leaves wanted null, which
                // releases any held ticket.
                ServerLevel target = level.m_7654_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, nearest.getTargetDimensionId()));
                if (target != null) wanted = new View(target, new ChunkPos(BlockPos.m_274446_(nearest.getTargetOpeningCenter())));
            }
            View held = VIEWS.get(player.m_20148_());
            if (Objects.equals(held, wanted)) continue;
            // Removal passes the same level 2 and player UUID as the add, so it matches the ticket
            // placed earlier.
            if (held != null) held.level().m_7726_().m_8438_(VIEW, held.chunk(), 2, player.m_20148_());
            if (wanted == null) {
                VIEWS.remove(player.m_20148_());
            } else {
                wanted.level().m_7726_().m_8387_(VIEW, wanted.chunk(), 2, player.m_20148_());
                VIEWS.put(player.m_20148_(), wanted);
            }
        }
    }

    public static void clear(ServerPlayer player) {
        View held = VIEWS.remove(player.m_20148_());
        if (held != null) held.level().m_7726_().m_8438_(VIEW, held.chunk(), 2, player.m_20148_());
    }

    public static void clearAll() {
        VIEWS.forEach((id, view) -> view.level().m_7726_().m_8438_(VIEW, view.chunk(), 2, id));
        VIEWS.clear();
    }
}
