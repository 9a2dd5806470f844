/*
 * Keeps time fields per player, keyed by owner and kind. A projectile field is a sphere of radius
 * 2.5 around the owner's bounding-box center that catches projectiles only. A time field is a
 * 512x512 column around a fixed center that catches any entity. A field counts only while alive
 * holds, which needs a refresh within five units of the level time counter, the owner checks and
 * no cosmic dampening. beforeTick holds entities and records their motion in FROZEN; tick prunes
 * dead fields and restores entities that are no longer caught, and clear releases everything. Both
 * maps are plain HashMaps with no locking.
 */
package br.com.calrarex.strange.compat;

import br.com.calrarex.strange.service.CastAnimationService;
import br.com.calrarex.strange.service.PortalRaycastService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class LocalTimeService {
    /**
     * Lets one owner hold a projectile field and a time field at the same time.
     */
    private record Key(UUID owner, boolean projectiles) {}
    private record Field(ServerPlayer owner, ServerLevel level, Vec3 center,
                         boolean projectiles, long expires) {}
    /**
     * Taken on first freeze: motion is restored on release, while position and angles are used to
     * pin the entity.
     */
    private record Frozen(Entity entity, Vec3 motion, Vec3 position, float yaw, float pitch) {}
    private static final Map<Key, Field> FIELDS = new HashMap<>();
    private static final Map<UUID, Frozen> FROZEN = new HashMap<>();
    private LocalTimeService() {}

    public static void activate(ServerPlayer p, boolean projectiles) {
        if (DampenedCompat.isDampened(p, DampeningRules.Origin.COSMIC)) return;
        // A repeated activate replaces any existing field of that kind and restarts its animation
        // and sound.
        FIELDS.put(new Key(p.m_20148_(), projectiles), new Field(p, p.m_284548_(), p.m_20182_(),
                projectiles, p.m_9236_().m_46467_() + 5L));
        CastAnimationService.start(p, projectiles ? "projectile_field" : "time_field", 24000, true);
        p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.6F, 1.5F);
    }

    public static void refresh(ServerPlayer p, boolean projectiles) {
        if (DampenedCompat.isDampened(p, DampeningRules.Origin.COSMIC)) {
            remove(p, projectiles);
            return;
        }
        Key key = new Key(p.m_20148_(), projectiles);
        Field old = FIELDS.get(key);
        // With no field, or a field in another level, this starts fresh through activate.
        if (old == null || old.level != p.m_9236_()) {
            activate(p, projectiles);
            return;
        }
        // Only time fields use center in contains, and they keep the original one, so the square
        // stays where it was cast; each refresh pushes the expiry forward.
        FIELDS.put(key, new Field(p, p.m_284548_(), projectiles ? p.m_20182_() : old.center, projectiles,
                p.m_9236_().m_46467_() + 5L));
    }

    public static void remove(ServerPlayer p, boolean projectiles) {
        // The animation stops only when a field was actually removed, so removing an absent field
        // does nothing.
        if (FIELDS.remove(new Key(p.m_20148_(), projectiles)) != null) {
            CastAnimationService.stop(p, projectiles ? "projectile_field" : "time_field");
        }
    }

    private static boolean alive(Field f) {
        // Checked on every query, so an expired field stops acting at once, before tick removes
        // it.
        return f.owner.m_6084_() && !f.owner.m_9232_() && f.owner.m_9236_() == f.level
                && f.level.m_46467_() <= f.expires
                && !DampenedCompat.isDampened(f.owner, DampeningRules.Origin.COSMIC);
    }

    /** Lower edges are inclusive, upper edges exclusive, giving a 512x512 area. */
    public static boolean insideSquare(double x, double z, double cx, double cz) {
        // Example: with center x 0, x = -256 is inside and x = 256 is outside.
        return x >= cx - 256.0D && x < cx + 256.0D && z >= cz - 256.0D && z < cz + 256.0D;
    }

    private static boolean contains(Field f, Vec3 p) {
        // 6.25 is 2.5 squared; the test uses the owner's current box center, not the stored
        // center.
        return f.projectiles ? p.m_82557_(f.owner.m_20191_().m_82399_()) <= 6.25D
                : insideSquare(p.f_82479_, p.f_82481_, f.center.f_82479_, f.center.f_82481_);
    }

    public static boolean isFrozen(Entity e) {
        if (FIELDS.isEmpty() || e.m_9236_().f_46443_ || e.m_5833_()) return false;
        Field own = FIELDS.get(new Key(e.m_20148_(), false));
        // An owner with a live time field of its own is exempt from all fields, including other
        // players' fields.
        if (own != null && alive(own)) return false;
        for (Field f : FIELDS.values()) {
            // Owners are never caught by their own field, projectile fields catch only Projectile
            // instances, and the test point is the entity's box center.
            if (f.level == e.m_9236_() && e != f.owner && alive(f) && (!f.projectiles || e instanceof Projectile)
                    && contains(f, e.m_20191_().m_82399_())) return true;
        }
        return false;
    }

    /** True when the block lies inside an active non-projectile field. */
    public static boolean frozenBlock(Level level, BlockPos pos) {
        if (FIELDS.isEmpty() || level.f_46443_) return false;
        for (Field f : FIELDS.values()) {
            // Uses the block's center: with center x 0, block x 255 tests 255.5 (inside) and block
            // x 256 tests 256.5 (outside).
            if (!f.projectiles && f.level == level && alive(f) && insideSquare(pos.m_123341_() + 0.5D,
                    pos.m_123343_() + 0.5D, f.center.f_82479_, f.center.f_82481_)) return true;
        }
        return false;
    }

    /** Returns the nearest point where the segment enters an active field, or null. */
    public static Vec3 intersect(Level level, Vec3 start, Vec3 end) {
        Vec3 best = null;
        // Distances are compared as squared lengths.
        double distance = Double.MAX_VALUE;
        for (Field f : FIELDS.values()) {
            if (f.level != level || !alive(f)) continue;
            Vec3 point;
            // A start that is already inside returns the start itself, at distance zero.
            if (contains(f, start)) {
                point = start;
            } else if (f.projectiles) {
                Vec3 c = f.owner.m_20191_().m_82399_();
                Vec3 d = end.m_82546_(start);
                Vec3 v = start.m_82546_(c);
                // Solves |v + t·d|² = 6.25 and takes the smaller root as the entry point. Example:
                // start 5 from the center, d length 10 toward it: a = 100, b = -100, c0 = 18.75,
                // disc = 2500, t = 0.25, entry 2.5 from the center.
                double a = d.m_82556_();
                double b = 2.0D * v.m_82526_(d);
                double c0 = v.m_82556_() - 6.25D;
                double disc = b * b - 4.0D * a * c0;
                // A near-zero segment or a line that misses the sphere is skipped.
                if (a < 1.0e-12D || disc < 0.0D) continue;
                double t = (-b - Math.sqrt(disc)) / (2.0D * a);
                // An entry before the start or beyond the end is ignored.
                if (t < 0.0D || t > 1.0D) continue;
                point = start.m_82549_(d.m_82490_(t));
            } else {
                // The square is stretched 2048 past the level's two height bounds so it acts as a
                // full column; the clip returns the first crossing.
                Optional<Vec3> hit = new AABB(f.center.f_82479_ - 256.0D, level.m_141937_() - 2048,
                        f.center.f_82481_ - 256.0D, f.center.f_82479_ + 256.0D,
                        level.m_151558_() + 2048, f.center.f_82481_ + 256.0D).m_82371_(start, end);
                if (hit.isEmpty()) continue;
                point = hit.get();
            }
            double d = start.m_82557_(point);
            if (d < distance) {
                distance = d;
                best = point;
            }
        }
        return best;
    }

    public static boolean stoppedAt(Level level, Vec3 point) {
        for (Field f : FIELDS.values()) {
            if (f.level == level && alive(f) && contains(f, point)) return true;
        }
        return false;
    }

    /** Holds frozen entities in place; a projectile about to enter a field is first moved to its entry point. */
    public static boolean beforeTick(Entity entity) {
        if (FIELDS.isEmpty() || entity.m_9236_().f_46443_) return false;
        if (!isFrozen(entity)) {
            if (!(entity instanceof Projectile) || !(entity.m_9236_() instanceof ServerLevel level)) return false;
            Vec3 from = entity.m_20182_();
            Vec3 motion = entity.m_20184_();
            Vec3 end = from.m_82549_(motion);
            // The segment is cut at the first block collision, so a field behind a wall is not
            // reached.
            BlockHitResult wall = level.m_45547_(new ClipContext(from, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
            if (wall.m_6662_() != HitResult.Type.MISS) end = wall.m_82450_();
            Vec3 intersection = intersect(level, from, end);
            if (intersection == null) return false;
            PortalRaycastService.Passage passage = PortalRaycastService.passage(level, from, end);
            // When a portal entry comes before the field entry, the projectile is left to reach
            // the portal.
            if (passage != null && from.m_82557_(passage.entry()) < from.m_82557_(intersection)) return false;
            // The projectile is nudged 0.005 past the entry point along its direction of travel.
            entity.m_146884_(intersection.m_82549_(motion.m_82541_().m_82490_(0.005D)));
        }
        // Motion is saved and the zero motion synced only on the first freeze; later calls just
        // zero it again.
        FROZEN.computeIfAbsent(entity.m_20148_(), id -> {
            Frozen state = new Frozen(entity, entity.m_20184_(), entity.m_20182_(),
                    entity.m_146908_(), entity.m_146909_());
            entity.m_20256_(Vec3.f_82478_);
            syncMotion(entity);
            return state;
        });
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19789_ = 0.0F;
        // true tells the caller that the entity is being held this tick.
        return true;
    }

    public static void tick() {
        // Dead fields are dropped first, so the isFrozen checks below see only surviving fields.
        FIELDS.values().removeIf(f -> !alive(f));
        Iterator<Frozen> it = FROZEN.values().iterator();
        while (it.hasNext()) {
            Frozen f = it.next();
            Entity e = f.entity;
            if (!e.m_213877_() && isFrozen(e)) {
                // A player is moved back through f_8906_ only after drifting more than 0.01
                // (squared distance 1.0E-4); other entities are set to the saved position
                // directly.
                if (e instanceof ServerPlayer p && p.m_20182_().m_82557_(f.position) > 1.0E-4D) {
                    p.f_8906_.m_9774_(f.position.f_82479_, f.position.f_82480_, f.position.f_82481_, f.yaw, f.pitch);
                } else if (!(e instanceof ServerPlayer)) {
                    e.m_146884_(f.position);
                }
                e.m_20256_(Vec3.f_82478_);
                e.f_19789_ = 0.0F;
            } else {
                // A released entity still present gets its saved motion back and synced; a removed
                // one is simply dropped from the map.
                if (!e.m_213877_()) {
                    e.m_20256_(f.motion);
                    syncMotion(e);
                }
                it.remove();
            }
        }
    }

    /** Marks the entity's motion as changed and broadcasts it to clients. */
    private static void syncMotion(Entity e) {
        e.f_19864_ = true;
        if (e.m_9236_() instanceof ServerLevel level) {
            ClientboundSetEntityMotionPacket packet = new ClientboundSetEntityMotionPacket(e);
            level.m_7726_().m_8394_(e, packet);
        }
    }

    /**
     * Restores saved motion to each frozen entity still present, then empties both maps; fields
     * are dropped without stopping their cast animations.
     */
    public static void clear() {
        for (Frozen f : FROZEN.values()) {
            if (!f.entity.m_213877_()) {
                f.entity.m_20256_(f.motion);
                syncMotion(f.entity);
            }
        }
        FROZEN.clear();
        FIELDS.clear();
    }
}
