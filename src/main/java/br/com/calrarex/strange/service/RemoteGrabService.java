/*
 * Keeps one grab per caster in a static map and writes the binding into the target's persistent
 * data. start saves the end time, binder, position and prior gravity flag. The per-entity tick
 * finds the grab holding this entity and rewrites the bound position to a point along the caster's
 * look, and release and free undo the binding. The calrarexBound keys may belong to another
 * binding, so free clears them only while this caster is still the binder.
 */
package br.com.calrarex.strange.service;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Holds a living target in the air before its caster (Darkhold telekinesis, Scarlet grasp and the
 * other remote grabs). The target carries calrarexRemoteGrab while held and is bound through the
 * calrarexBound* keys, which CommonEvents pins every tick; tick moves the pin along the caster's
 * look.
 */
public final class RemoteGrabService {
    /**
     * Marks a target as held by some grab. start checks it to refuse a second grab on the same
     * target.
     */
    private static final String FLAG = "calrarexRemoteGrab";
    /**
     * Range of the hold distance in blocks: a target 30 blocks off is held at 24, and one 1 block
     * off is held at 2.
     */
    private static final double MIN_DISTANCE = 2.0D;
    private static final double MAX_DISTANCE = 24.0D;
    /** Keyed by caster. */
    private static final Map<UUID, Grab> GRABS = new HashMap<>();

    private RemoteGrabService() {
    }

    /** Refused for the caster itself, a dead target or one already held by anyone. */
    public static boolean start(ServerPlayer caster, LivingEntity target, int ticks) {
        if (target == null || target == caster || !target.m_6084_() || target.getPersistentData().m_128471_(FLAG)) return false;
        // Any grab this caster already had is let go first, since the map keeps only one per
        // caster.
        release(caster);
        // With ticks 100 at level time 2000, the grab ends when time reaches 2100.
        long until = caster.m_9236_().m_46467_() + ticks;
        CompoundTag data = target.getPersistentData();
        // An entity bound already keeps the gravity flag it had before its first binding.
        if (!data.m_128441_("calrarexBoundUntil")) data.m_128379_("calrarexBoundHadNoGravity", target.m_20068_());
        data.m_128356_("calrarexBoundUntil", until);
        data.m_128362_("calrarexBoundBy", caster.m_20148_());
        data.m_128347_("calrarexBoundX", target.m_20185_());
        data.m_128347_("calrarexBoundY", target.m_20186_());
        data.m_128347_("calrarexBoundZ", target.m_20189_());
        data.m_128379_(FLAG, true);
        // The distance is compared squared elsewhere, so its root is the real distance, clamped to
        // 2 through 24.
        double distance = Mth.m_14008_(Math.sqrt(caster.m_20280_(target)), MIN_DISTANCE, MAX_DISTANCE);
        GRABS.put(caster.m_20148_(), new Grab(target.m_20148_(), until, distance));
        return true;
    }

    public static boolean isActive(ServerPlayer caster) {
        Grab grab = GRABS.get(caster.m_20148_());
        // Past its end time the grab reads as inactive, even though its map entry stays until tick
        // or release removes it.
        if (grab == null || caster.m_9236_().m_46467_() >= grab.until) return false;
        // Only the caster's own level is searched, so a target in another level reads as inactive.
        Entity target = caster.m_284548_().m_8791_(grab.target);
        return target != null && target.m_6084_() && target.getPersistentData().m_128471_(FLAG);
    }

    public static boolean release(ServerPlayer caster) {
        Grab grab = GRABS.remove(caster.m_20148_());
        if (grab == null) return false;
        // The target may be in any level, so the levels are searched until a living entity with
        // that UUID turns up.
        for (ServerLevel level : caster.f_8924_.m_129785_()) {
            Entity target = level.m_8791_(grab.target);
            if (target instanceof LivingEntity living) {
                free(living, caster.m_20148_());
                break;
            }
        }
        return true;
    }

    /** Scrolling moves the held target one block nearer or farther. */
    public static boolean adjustDistance(ServerPlayer caster, Entity target, boolean farther) {
        Grab grab = GRABS.get(caster.m_20148_());
        if (grab == null || target == null || !grab.target.equals(target.m_20148_())) return false;
        // Clamped to the range: at 24, going farther stays 24, and at 2.5, going nearer gives 2.
        grab.distance = Mth.m_14008_(grab.distance + (farther ? 1.0D : -1.0D), MIN_DISTANCE, MAX_DISTANCE);
        return true;
    }

    /**
     * Runs for every living entity before CommonEvents pins the bound ones. A grab ends here when
     * its time is up, its caster is offline, dead or elsewhere, or another binding took the target.
     */
    public static void tick(LivingEntity living) {
        if (!living.getPersistentData().m_128471_(FLAG)) return;
        UUID casterId = null;
        Grab grab = null;
        // A linear scan over all grabs, because the map is keyed by caster and not by target.
        for (Map.Entry<UUID, Grab> entry : GRABS.entrySet()) {
            if (entry.getValue().target.equals(living.m_20148_())) {
                casterId = entry.getKey();
                grab = entry.getValue();
                break;
            }
        }
        if (grab == null) {
            // Left over from a grab this server no longer knows; the binding ends on its own time.
            living.getPersistentData().m_128473_(FLAG);
            return;
        }
        ServerPlayer caster = living.m_9236_().m_7654_().m_6846_().m_11259_(casterId);
        CompoundTag data = living.getPersistentData();
        // When another binding has overwritten calrarexBoundBy, this grab still ends, but free
        // returns early and leaves the newer binding's keys alone.
        boolean heldByCaster = data.m_128403_("calrarexBoundBy") && casterId.equals(data.m_128342_("calrarexBoundBy"));
        if (caster == null || !caster.m_6084_() || caster.m_9236_() != living.m_9236_()
                || living.m_9236_().m_46467_() >= grab.until || !heldByCaster) {
            GRABS.remove(casterId);
            free(living, casterId);
            return;
        }
        // The hold point lies distance blocks along the caster's look. The Y key is lowered by
        // half the target's height so the target's middle sits on that point: a 1.8-high target is
        // pinned 0.9 below it.
        Vec3 point = caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(grab.distance));
        data.m_128347_("calrarexBoundX", point.f_82479_);
        data.m_128347_("calrarexBoundY", point.f_82480_ - living.m_20206_() * 0.5D);
        data.m_128347_("calrarexBoundZ", point.f_82481_);
    }

    /** Drops the flag; the binding ends too when this caster made it. */
    private static void free(LivingEntity target, UUID casterId) {
        CompoundTag data = target.getPersistentData();
        data.m_128473_(FLAG);
        if (!data.m_128403_("calrarexBoundBy") || !casterId.equals(data.m_128342_("calrarexBoundBy"))) return;
        // Gravity goes back to the flag saved at the first binding, and every bound key is
        // removed, so no binding state is left on the target.
        target.m_20242_(data.m_128471_("calrarexBoundHadNoGravity"));
        data.m_128473_("calrarexBoundUntil");
        data.m_128473_("calrarexBoundBy");
        data.m_128473_("calrarexBoundHadNoGravity");
        data.m_128473_("calrarexBoundX");
        data.m_128473_("calrarexBoundY");
        data.m_128473_("calrarexBoundZ");
    }

    /**
     * distance is the only field that changes, and only through adjustDistance.
     */
    private static final class Grab {
        private final UUID target;
        private final long until;
        private double distance;

        private Grab(UUID target, long until, double distance) {
            this.target = target;
            this.until = until;
            this.distance = distance;
        }
    }
}
