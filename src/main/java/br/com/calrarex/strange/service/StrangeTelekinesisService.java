/*
 * Holds an entity in front of a caster. start picks or lifts a target, marks it with FLAG and its
 * earlier no-gravity state, turns its gravity off and files a Hold under the caster's UUID. tick
 * moves the target to the hold point each tick, and adjustDistance and throwHeld act on the same
 * Hold. release removes the Hold and gives the target its gravity back. The flag in the target's
 * own data ties it to a hold: a missing flag ends the hold, and a present one blocks a second
 * caster.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Strange's telekinesis (mystic arsenal): the aimed living entity, or else the aimed block lifted
 * as a telekinetic block that lands as its block, floats before the caster while the key is held,
 * scrolling moves it nearer or farther, attacking throws it along the look. The target carries
 * strangeartsMysticTelekinesis while held; the construct drawn around it closes when the flag
 * goes.
 */
public final class StrangeTelekinesisService {
    private static final String FLAG = "strangeartsMysticTelekinesis";
    /** The target's own no-gravity flag from before the hold, restored on release. */
    private static final String HAD_NO_GRAVITY = "strangeartsMysticTelekinesisNoGravity";
    /** Game time before which the caster cannot grab again after a throw. */
    private static final String COOLDOWN = "strangeartsTelekinesisCooldown";
    /**
     * Aim reach in blocks, used for both entities and blocks.
     */
    private static final double RANGE = 24.0D;
    private static final double MIN_DISTANCE = 2.0D;
    private static final double MAX_DISTANCE = 16.0D;
    private static final double THROW_SPEED = 2.2D;
    /**
     * In ticks.
     */
    private static final int THROW_COOLDOWN = 60;
    /** Keyed by caster. */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();

    private StrangeTelekinesisService() {
    }

    /**
     * Grabs the aimed living entity, or else lifts the aimed block. Refused while cooling down or
     * with nothing free in aim.
     */
    public static boolean start(ServerPlayer caster) {
        // Any earlier hold is dropped first, so a caster never holds two targets.
        release(caster);
        if (caster.getPersistentData().m_128454_(COOLDOWN) > caster.m_9236_().m_46467_()) return false;
        Entity target = MysticCombatService.raycastLiving(caster, RANGE);
        if (target == null) target = liftBlock(caster);
        // A target that is already flagged is held by someone else.
        if (target == null || target.getPersistentData().m_128471_(FLAG)) {
            caster.m_5661_(Component.m_237115_("message.calrarex.no_target"), true);
            return false;
        }
        CompoundTag data = target.getPersistentData();
        data.m_128379_(FLAG, true);
        // Saved before gravity is turned off, so release restores the value from before the hold.
        data.m_128379_(HAD_NO_GRAVITY, target.m_20068_());
        target.m_20242_(true);
        HOLDS.put(caster.m_20148_(), new Hold(target.m_20148_(),
                Mth.m_14008_(Math.sqrt(caster.m_20280_(target)), MIN_DISTANCE, MAX_DISTANCE)));
        MysticConstructEntity construct = ModEntities.MYSTIC_CONSTRUCT.get().m_20615_(caster.m_284548_());
        if (construct != null) {
            // The construct never expires by time; it closes with the hold.
            construct.configure(MysticConstructEntity.MYSTIC_TELEKINESIS, caster, target, -1L);
            caster.m_284548_().m_7967_(construct);
        }
        // Runs for 24000 ticks; release stops it rather than time.
        CastAnimationService.start(caster, "mystic_telekinesis", 24000, true);
        return true;
    }

    /**
     * The block in aim, taken out of the world as a telekinetic block; null with no block in aim
     * that the caster may interact with and that can be broken.
     */
    @Nullable
    private static Entity liftBlock(ServerPlayer caster) {
        ServerLevel level = caster.m_284548_();
        Vec3 eye = caster.m_146892_();
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(caster.m_20154_().m_82490_(RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        FallingBlockEntity block = ModEntities.TELEKINETIC_BLOCK.get().m_20615_(level);
        // Null when no block is hit, when the caster may not interact there, or when the block's
        // value is below zero, which marks a block that cannot be broken.
        if (hit.m_6662_() != HitResult.Type.BLOCK || block == null || !level.m_7966_(caster, hit.m_82425_())
                || level.m_8055_(hit.m_82425_()).m_60800_(level, hit.m_82425_()) < 0.0F) return null;
        CompoundTag tag = new CompoundTag();
        // The aimed block's state is written into the new entity so it lands as the same block.
        tag.m_128365_("BlockState", NbtUtils.m_129202_(level.m_8055_(hit.m_82425_())));
        block.m_20258_(tag);
        Vec3 at = Vec3.m_82539_(hit.m_82425_());
        // Placed at the center of the block's position.
        block.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        // The block is cleared from the world before the entity joins, so it is not doubled.
        level.m_7731_(hit.m_82425_(), Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(block);
        return block;
    }

    public static boolean isActive(ServerPlayer caster) {
        return HOLDS.containsKey(caster.m_20148_());
    }

    /** Keeps the target at the hold distance along the look; a lost or dead target ends the hold. */
    public static void tick(ServerPlayer caster) {
        Hold hold = HOLDS.get(caster.m_20148_());
        if (hold == null) return;
        Entity target = caster.m_284548_().m_8791_(hold.target);
        // A target that is missing from the caster's level, dead, or no longer flagged ends the
        // hold; release then searches every level.
        if (target == null || !target.m_6084_() || !target.getPersistentData().m_128471_(FLAG)) {
            release(caster);
            return;
        }
        Vec3 point = caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(hold.distance));
        // Lowered by half the target's height so its middle sits on the point. Example: at
        // distance 5, the middle is 5 blocks from the eyes along the look.
        target.m_6034_(point.f_82479_, point.f_82480_ - target.m_20206_() * 0.5D, point.f_82481_);
        // Motion is zeroed so the target does not drift between ticks.
        target.m_20256_(Vec3.f_82478_);
        target.f_19789_ = 0.0F;
        target.f_19864_ = true;
    }

    public static boolean adjustDistance(ServerPlayer caster, boolean farther) {
        Hold hold = HOLDS.get(caster.m_20148_());
        if (hold == null) return false;
        // Moves one block per scroll, kept between 2 and 16: at 16, farther stays at 16.
        hold.distance = Mth.m_14008_(hold.distance + (farther ? 1.0D : -1.0D), MIN_DISTANCE, MAX_DISTANCE);
        return true;
    }

    /** Lets go and hurls the target along the look; grabbing again waits for the cooldown. */
    public static boolean throwHeld(ServerPlayer caster) {
        Hold hold = HOLDS.get(caster.m_20148_());
        if (hold == null) return false;
        // Fetched before release, which removes the hold.
        Entity target = caster.m_284548_().m_8791_(hold.target);
        release(caster);
        // The cooldown starts even when the target is gone; start refuses until 60 ticks have
        // passed.
        caster.getPersistentData().m_128356_(COOLDOWN, caster.m_9236_().m_46467_() + THROW_COOLDOWN);
        if (target == null) return false;
        target.m_20256_(caster.m_20154_().m_82490_(THROW_SPEED));
        target.f_19864_ = true;
        return true;
    }

    /** Idempotent; the target may have changed level, so every level is searched. */
    public static void release(ServerPlayer caster) {
        // Removing first means a repeated call does nothing.
        Hold hold = HOLDS.remove(caster.m_20148_());
        if (hold == null) return;
        for (ServerLevel level : caster.f_8924_.m_129785_()) {
            Entity target = level.m_8791_(hold.target);
            if (target != null) {
                free(target);
                // A UUID matches at most one entity.
                break;
            }
        }
        CastAnimationService.stop(caster, "mystic_telekinesis");
    }

    /** A player who logged out while held comes back free and with gravity. */
    public static void restoreOnLogin(ServerPlayer player) {
        // The flag survived the logout in the player's own data, and free gives back their earlier
        // gravity.
        if (player.getPersistentData().m_128471_(FLAG)) free(player);
    }

    public static void copyCooldown(ServerPlayer from, ServerPlayer to) {
        // Carries the throw cooldown to a new player object.
        to.getPersistentData().m_128356_(COOLDOWN, from.getPersistentData().m_128454_(COOLDOWN));
    }

    private static void free(Entity target) {
        CompoundTag data = target.getPersistentData();
        // An entity that was never held keeps its gravity untouched.
        if (!data.m_128471_(FLAG)) return;
        target.m_20242_(data.m_128471_(HAD_NO_GRAVITY));
        data.m_128473_(FLAG);
        data.m_128473_(HAD_NO_GRAVITY);
    }

    private static final class Hold {
        private final UUID target;
        /**
         * Changed by adjustDistance.
         */
        private double distance;

        private Hold(UUID target, double distance) {
            this.target = target;
            this.distance = distance;
        }
    }
}
