/*
 * Snapshots the living entities around a player so they can be put back. begin records a Moment
 * for each entity and files a Loop under the owner's UUID. onEntityJoin adds new non-player
 * entities in range to every matching loop. onHurt only marks the loop struck; the next channel
 * call removes it and runs rewind. channel, finishChannel, cancelFor and clearAll all remove
 * loops, but only channel after a strike rewinds.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.compat.DampenedCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * The time stone's temporal loop. While the owner channels it (at most 200 ticks), the loop holds
 * the moment it began for every living entity within 16 blocks. Damage that reaches the owner
 * closes the loop: on the next channel tick everything it holds goes back to where it stood, with
 * the motion and health it had, and whatever entered the area since is unmade.
 */
public final class TemporalLoopService {
    private static final double RADIUS = 16.0;
    private static final int MAX_TICKS = 200;

    /**
     * Keeps the entity object itself, so the same entity is restored even if it has moved far
     * away.
     */
    private record Moment(LivingEntity entity, Vec3 position, Vec3 motion, float yaw, float pitch, float health) {
    }

    private static final class Loop {
        private final ServerLevel level;
        private final Vec3 center;
        private final long started;
        private final List<Moment> moments = new ArrayList<>();
        private final List<Entity> arrivals = new ArrayList<>();
        /**
         * Set by onHurt and read by channel.
         */
        private boolean struck;

        private Loop(ServerLevel level, Vec3 center, long started) {
            this.level = level;
            this.center = center;
            this.started = started;
        }
    }

    /**
     * One loop per owner UUID.
     */
    private static final Map<UUID, Loop> LOOPS = new HashMap<>();

    private TemporalLoopService() {
    }

    /** Starts the channel; refused while one runs or while the loop's cosmic origin is dampened. */
    public static boolean begin(ServerPlayer player) {
        if (LOOPS.containsKey(player.m_20148_()) || DampenedCompat.isActionDampened(player, "temporal_loop")) return false;
        // The center stays where the owner stood at the start.
        Loop loop = new Loop(player.m_284548_(), player.m_20182_(), player.m_9236_().m_46467_());
        // The box is widened by the radius, then cut to a sphere by squared distance: within 256
        // means within 16 blocks. The owner is inside, so they are recorded too.
        for (LivingEntity entity : player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(RADIUS),
                entity -> entity.m_6084_() && !entity.m_5833_() && entity.m_20238_(loop.center) <= RADIUS * RADIUS)) {
            loop.moments.add(new Moment(entity, entity.m_20182_(), entity.m_20184_(), entity.m_146908_(), entity.m_146909_(), entity.m_21223_()));
        }
        LOOPS.put(player.m_20148_(), loop);
        return true;
    }

    /**
     * One channel tick. Performs a rewind the owner's damage called for, which ends the loop, and
     * ends a loop past its length. Returns whether the loop still runs.
     */
    public static boolean channel(ServerPlayer player) {
        Loop loop = LOOPS.get(player.m_20148_());
        if (loop == null) return false;
        if (loop.struck) {
            // The loop leaves the map before the rewind, so one strike rewinds only once.
            LOOPS.remove(player.m_20148_());
            rewind(loop);
            return false;
        }
        // Example: a loop started at 1000 ends without a rewind at game time 1200, or as soon as
        // the owner is in another level.
        if (player.m_9236_() != loop.level || player.m_9236_().m_46467_() - loop.started >= MAX_TICKS) {
            LOOPS.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    /** Damage landed on the owner: the loop closes on the next channel tick, after the damage. */
    public static void onHurt(ServerPlayer player) {
        Loop loop = LOOPS.get(player.m_20148_());
        // Only marked here; the rewind waits for the next channel tick.
        if (loop != null) loop.struck = true;
    }

    /** Entities entering a looped area on the server are recorded, to be unmade by a rewind. */
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Client-side joins and players are never recorded, so a rewind never removes a player.
        if (event.getLevel().m_5776_() || event.getEntity() instanceof Player) return;
        for (Loop loop : LOOPS.values()) {
            // An entity within range of several loops is listed in each of them.
            if (loop.level == event.getLevel() && event.getEntity().m_20238_(loop.center) <= RADIUS * RADIUS) {
                loop.arrivals.add(event.getEntity());
            }
        }
    }

    private static void rewind(Loop loop) {
        for (Entity arrival : loop.arrivals) {
            // Entities already removed are skipped.
            if (!arrival.m_213877_()) arrival.m_146870_();
        }
        for (Moment moment : loop.moments) {
            LivingEntity entity = moment.entity();
            // Entities that are dead or in another level are left as they are.
            if (!entity.m_6084_() || entity.m_9236_() != loop.level) continue;
            Vec3 at = moment.position();
            if (entity instanceof ServerPlayer player) {
                // Players are moved by their own method, given the loop's level; other entities
                // are placed directly.
                player.m_8999_(loop.level, at.f_82479_, at.f_82480_, at.f_82481_, moment.yaw(), moment.pitch());
            } else {
                entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, moment.yaw(), moment.pitch());
            }
            entity.m_20256_(moment.motion());
            entity.f_19864_ = true;
            entity.f_19789_ = 0.0F;
            // Health is capped at the entity's current maximum.
            entity.m_21153_(Math.min(moment.health(), entity.m_21233_()));
        }
    }

    /** Ends the channel without a rewind; true when one was running. */
    public static boolean finishChannel(ServerPlayer player) {
        return LOOPS.remove(player.m_20148_()) != null;
    }

    public static void cancelFor(ServerPlayer player) {
        // Same as finishChannel, without the result.
        LOOPS.remove(player.m_20148_());
    }

    public static void clearAll() {
        // Drops every loop without a rewind.
        LOOPS.clear();
    }
}
