/*
 * Runs the caster's combat spells on the server and tracks the shield state that both sides read.
 * The chosen arsenal and bands powers are saved as enum names in the player's persistent data.
 * They are read back with a fallback and checked against progression before casting. Cast methods
 * raycast a target, spawn construct entities and record each running spell in a map keyed by
 * caster id. Each record carries its level key, so the per-level tick methods and the per-caster
 * laser tick end only their own spells and close the beams. clearRuntimeCaches empties every map.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.MysticBarrierEntity;
import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.registry.ModSounds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

/**
 * Doctor Strange's combat spells: the astral shield and barrier, the bands powers (Crimson Bands,
 * Bolts of Balthakk, the Balthakk laser, Capture Portal) and the mystic arsenal (Eldritch Whip,
 * Images of Ikonn, telekinesis, revelation, Mirror Dimension). The selected powers live in the
 * player's persistent data; running spells are kept per caster here and cleared with the server.
 */
public final class MysticCombatService {
    /** Declared in ProgressionService's order. */
    public enum ArsenalPower { ELDRITCH_WHIP, IMAGES_OF_IKONN, TELEKINESIS, MYSTIC_REVELATION, MIRROR_DIMENSION }

    /**
     * Saved by name(), like ArsenalPower. Renaming a constant makes a stored choice fall back to
     * CRIMSON_BANDS.
     */
    public enum BandsPower { CRIMSON_BANDS, BOLTS_OF_BALTHAKK, BALTHAKK_LASER, CAPTURE_PORTAL }

    /**
     * Keys in the player's persistent data. Their values are enum constant names.
     */
    private static final String ARSENAL = "strangeartsArsenalPower";
    private static final String BANDS = "strangeartsBandsPower";
    /** Ticks the shield takes to form, as the client draws it. */
    private static final float SHIELD_FORMING = 12.0F;
    private static final double WHIP_RANGE = 16.0D;
    private static final int WHIP_TICKS = 60;
    private static final float WHIP_DAMAGE = 4.0F;
    private static final double BANDS_RANGE = 24.0D;
    private static final int BANDS_TICKS = 100;
    private static final double BEAM_RANGE = 32.0D;
    /**
     * Six bolts four ticks apart give the 24 tick animation started in beginBoltsOfBalthakk.
     */
    private static final int BOLTS = 6;
    private static final int BOLT_INTERVAL = 4;
    private static final float BOLT_DAMAGE = 5.0F;
    private static final int LASER_TICKS = 100;
    private static final float LASER_DAMAGE = 4.0F;
    private static final int CLONES = 3;
    /**
     * The caster's bounding box grows by this much on every side when clones are searched for.
     */
    private static final double CLONE_RADIUS = 48.0D;
    private static final float CLONE_DAMAGE = 3.0F;
    private static final int BARRIER_MAX = 5;
    /**
     * Added to the current game time to give the barrier an absolute expiry. 600 ticks is 30
     * seconds at the normal 20 ticks per second.
     */
    private static final int BARRIER_TICKS = 600;

    /**
     * Shielding entities by id, with the game time the shield rose. In single player both sides
     * read it, hence the concurrent maps.
     */
    private static final Map<UUID, Long> SHIELDS = new ConcurrentHashMap<>();
    /** Client formation per entity: the tick the shield was first drawn and the tick last drawn. */
    private static final Map<UUID, int[]> FORMING = new ConcurrentHashMap<>();
    /**
     * Running spells, keyed by caster id, so each caster has at most one of each kind. They are
     * kept until a tick, end or clear method removes them.
     */
    private static final Map<UUID, Whip> WHIPS = new HashMap<>();
    private static final Map<UUID, Barrage> BARRAGES = new HashMap<>();
    private static final Map<UUID, Laser> LASERS = new HashMap<>();

    private MysticCombatService() {
    }

    // Shield

    /**
     * On the server only setShielding counts. Other clients learn of a player's shield from the
     * synced state of the astral_shield ability.
     */
    public static boolean isShielding(LivingEntity entity) {
        if (entity == null) return false;
        // An entry from setShielding wins first. This also covers a client that shares the map
        // with the server in the same process.
        if (SHIELDS.containsKey(entity.m_20148_())) return true;
        // A server-side level stops here, so only the map decides there.
        if (!entity.m_9236_().f_46443_) return false;
        AbilityInstance shield = new AbilityReference(ProgressionService.STRANGE, "astral_shield").getEntry(entity);
        return shield != null && shield.isEnabled();
    }

    public static void setShielding(LivingEntity entity, boolean on) {
        if (entity == null) return;
        if (on) {
            // putIfAbsent keeps the first rise time when the shield is switched on again while
            // already up.
            SHIELDS.putIfAbsent(entity.m_20148_(), entity.m_9236_().m_46467_());
        } else {
            SHIELDS.remove(entity.m_20148_());
            // Dropping the formation record makes the next shield grow from zero rather than
            // appear fully formed.
            FORMING.remove(entity.m_20148_());
        }
    }

    /**
     * 0 to 1, eased in and out over SHIELD_FORMING ticks from the first tick the shield is drawn.
     * A gap of more than a tick in drawing starts the formation over.
     */
    public static float getShieldFormation(LivingEntity entity, float partialTicks) {
        int now = entity.f_19797_;
        // The record starts over when it is missing, when it was last drawn more than a tick ago,
        // or when its last tick is ahead of now because the tick count went back. For example,
        // {100,105} drawn at 106 becomes {100,106}, but drawn at 110 it becomes {110,110}.
        int[] seen = FORMING.compute(entity.m_20148_(), (id, old) -> old == null || old[1] < now - 1 || old[1] > now
                ? new int[] {now, now} : new int[] {old[0], now});
        // With start 100, tick 106 and partial 0.5, progress is 6.5 / 12, about 0.54. Anything
        // past 12 ticks clamps to 1.
        float progress = Mth.m_14036_((now + partialTicks - seen[0]) / SHIELD_FORMING, 0.0F, 1.0F);
        // Smoothstep easing: 0.25 maps to 0.15625, 0.5 stays 0.5, and the ends stay 0 and 1.
        return progress * progress * (3.0F - 2.0F * progress);
    }

    /** The mystic barrier of the given size, raised two blocks ahead of the caster. */
    public static boolean createBarrier(ServerPlayer caster, int size) {
        // These checks short-circuit in order, so the progression requirement is reached only for
        // an undampened caster who is not whip-locked.
        if (DampenedCompat.isActionDampened(caster, "shield") || whipLocked(caster)
                || !ProgressionService.require(caster, "learn_barrier")) return false;
        ServerLevel level = caster.m_284548_();
        MysticBarrierEntity barrier = ModEntities.MYSTIC_BARRIER.get().m_20615_(level);
        if (barrier == null) return false;
        // A unit horizontal direction scaled to two blocks, so looking up or down does not move
        // the barrier vertically.
        Vec3 ahead = horizontal(caster).m_82490_(2.0D);
        // The barrier takes the caster's yaw with zero pitch, so it faces where the caster faces.
        barrier.m_7678_(caster.m_20185_() + ahead.f_82479_, caster.m_20186_(), caster.m_20189_() + ahead.f_82481_, caster.m_146908_(), 0.0F);
        // The size is clamped to 1..BARRIER_MAX, so 0 becomes 1 and 9 becomes 5. The expiry is
        // absolute game time.
        barrier.configure(caster, Mth.m_14045_(size, 1, BARRIER_MAX), level.m_46467_() + BARRIER_TICKS);
        level.m_7967_(barrier);
        level.m_5594_(null, barrier.m_20183_(), ModSounds.settle(), SoundSource.PLAYERS, 0.8F, 1.0F);
        return true;
    }

    // Selected powers

    public static ArsenalPower getSelectedArsenalPower(ServerPlayer player) {
        return read(player, ARSENAL, ArsenalPower.values(), ArsenalPower.ELDRITCH_WHIP);
    }

    public static BandsPower getSelectedBandsPower(ServerPlayer player) {
        return read(player, BANDS, BandsPower.values(), BandsPower.CRIMSON_BANDS);
    }

    /**
     * A power is selectable once its node is learned. CapturePortalService relies on this: it
     * creates a capture portal only while CAPTURE_PORTAL is selected.
     */
    public static boolean selectArsenalPower(ServerPlayer player, ArsenalPower power) {
        if (!ProgressionService.require(player, ProgressionService.arsenalNode(power))) return false;
        player.getPersistentData().m_128359_(ARSENAL, power.name());
        return true;
    }

    public static boolean selectBandsPower(ServerPlayer player, BandsPower power) {
        if (!ProgressionService.require(player, ProgressionService.bandsNode(power))) return false;
        player.getPersistentData().m_128359_(BANDS, power.name());
        return true;
    }

    private static <E extends Enum<E>> E read(ServerPlayer player, String key, E[] values, E fallback) {
        String name = player.getPersistentData().m_128461_(key);
        for (E value : values) {
            // Names are matched exactly. A missing key, or a name no constant has, returns the
            // fallback.
            if (value.name().equals(name)) return value;
        }
        return fallback;
    }

    // Mystic arsenal

    /** The selected power's node is checked here; the bands path checks its node in the ability. */
    public static void castSelectedArsenalPower(ServerPlayer caster) {
        ArsenalPower power = getSelectedArsenalPower(caster);
        // The saved choice is checked again on every cast, so a stored power whose node the caster
        // no longer holds casts nothing.
        if (!ProgressionService.require(caster, ProgressionService.arsenalNode(power))) return;
        switch (power) {
            case ELDRITCH_WHIP -> castEldritchWhip(caster);
            case IMAGES_OF_IKONN -> castImagesOfIkonn(caster);
            case TELEKINESIS -> StrangeTelekinesisService.start(caster);
            case MYSTIC_REVELATION -> MysticRevelationService.start(caster);
            case MIRROR_DIMENSION -> MirrorDimensionService.toggle(caster);
        }
    }

    /**
     * Lashes the aimed entity: it takes a hit and is whip-locked (no attacks, items, casting or
     * motion) for as long as the caster holds the whip, at most WHIP_TICKS.
     */
    private static boolean castEldritchWhip(ServerPlayer caster) {
        LivingEntity target = raycastLiving(caster, WHIP_RANGE);
        if (target == null) {
            caster.m_5661_(Component.m_237115_("message.calrarex.no_target"), true);
            return false;
        }
        // Clearing any earlier whip first lifts its lock and closes its construct before the new
        // target is taken.
        clearWhip(caster);
        long until = caster.m_9236_().m_46467_() + WHIP_TICKS;
        MysticConstructEntity whip = spawnConstruct(caster, target, MysticConstructEntity.ELDRITCH_WHIP, until);
        caster.getPersistentData().m_128356_("calrarexWhipExpires", until);
        // The caster's expiry and the target's lock share the same absolute time. endWhip uses
        // that match to tell whose lock it is.
        target.getPersistentData().m_128356_("calrarexWhipLockedUntil", until);
        // The construct id is null when spawning failed, and close accepts that.
        WHIPS.put(caster.m_20148_(), new Whip(caster.m_9236_().m_46472_(), target.m_20148_(), whip == null ? null : whip.m_20148_(), until));
        // Zeroing the hurt cooldown lets the lash land even right after other damage.
        target.f_19802_ = 0;
        SkillDamageService.hurt(target, caster.m_269291_().m_269104_(caster, caster), WHIP_DAMAGE);
        CastAnimationService.start(caster, "eldritch_whip", WHIP_TICKS, true);
        return true;
    }

    /** Idempotent: ends the caster's whip and lifts the lock it put on its target. */
    public static void clearWhip(ServerPlayer caster) {
        caster.getPersistentData().m_128473_("calrarexWhipExpires");
        Whip whip = WHIPS.remove(caster.m_20148_());
        if (whip == null) return;
        // getLevel can give null for a level that is not loaded. endWhip then skips the target and
        // construct but the record is still gone.
        endWhip(caster.f_8924_.m_129880_(whip.level), whip);
        CastAnimationService.stop(caster, "eldritch_whip");
    }

    /** Ends the whips in this level whose time is up, whose caster or target is gone, or that snapped from range. */
    public static void tickWhips(ServerLevel level, long now) {
        WHIPS.entrySet().removeIf(entry -> {
            Whip whip = entry.getValue();
            // Whips from other levels are kept for their own level's tick.
            if (whip.level != level.m_46472_()) return false;
            // Null once the caster has left the server, which ends the whip below.
            ServerPlayer caster = level.m_7654_().m_6846_().m_11259_(entry.getKey());
            Entity target = level.m_8791_(whip.target);
            boolean holds = caster != null && caster.m_6084_() && caster.m_9236_() == level && now < whip.until
                    && target != null && target.m_6084_() && caster.m_20280_(target) <= (WHIP_RANGE + 8.0D) * (WHIP_RANGE + 8.0D);
            if (holds) return false;
            endWhip(level, whip);
            // The target's lock is lifted in endWhip, and this clears the caster's side.
            if (caster != null) caster.getPersistentData().m_128473_("calrarexWhipExpires");
            return true;
        });
    }

    private static void endWhip(@Nullable ServerLevel level, Whip whip) {
        if (level == null) return;
        Entity target = level.m_8791_(whip.target);
        // A later lock by another whip is left alone.
        if (target != null && target.getPersistentData().m_128454_("calrarexWhipLockedUntil") == whip.until) {
            target.getPersistentData().m_128473_("calrarexWhipLockedUntil");
        }
        close(level, whip.construct);
    }

    /** Casting again dismisses the clones; otherwise three decoys of the caster appear around them. */
    private static void castImagesOfIkonn(ServerPlayer caster) {
        List<AstralBodyEntity> clones = clones(caster);
        // A second cast toggles the clones off. Clones already closing do not count, so casting
        // during their close spawns a new set.
        if (!clones.isEmpty()) {
            clones.forEach(AstralBodyEntity::startClosing);
            return;
        }
        ServerLevel level = caster.m_284548_();
        for (int i = 0; i < CLONES; i++) {
            AstralBodyEntity clone = ModEntities.ASTRAL_BODY.get().m_20615_(level);
            // If creation fails partway, the clones already added stay and no pulse is sent.
            if (clone == null) return;
            clone.setOwner(caster);
            clone.copyVisualsFrom(caster);
            clone.setDecoy(true);
            // Spread evenly on a circle of 1.8 around the caster, starting at the caster's left.
            double angle = Math.toRadians(caster.m_146908_() + 90.0F + i * 360.0F / CLONES);
            clone.m_7678_(caster.m_20185_() - Math.sin(angle) * 1.8D, caster.m_20186_(), caster.m_20189_() + Math.cos(angle) * 1.8D,
                    caster.m_146908_(), caster.m_146909_());
            // Head yaw is set too, so the clone's head does not turn away from its body on spawn.
            clone.m_5616_(caster.m_146908_());
            level.m_7967_(clone);
        }
        CastAnimationService.pulse(caster, "images_of_ikonn");
    }

    /** Every attack of the caster: each clone swings and strikes what the caster aims at. */
    public static void cloneAttack(ServerPlayer caster) {
        List<AstralBodyEntity> clones = clones(caster);
        if (clones.isEmpty()) return;
        LivingEntity target = raycastLiving(caster, 24.0D);
        // Each clone resets the hurt cooldown before striking, so three clones can land three hits
        // of CLONE_DAMAGE on the same tick.
        for (AstralBodyEntity clone : clones) {
            clone.m_6674_(InteractionHand.MAIN_HAND);
            if (target != null && target.m_6084_()) {
                target.f_19802_ = 0;
                SkillDamageService.hurt(target, caster.m_269291_().m_269075_(caster), CLONE_DAMAGE);
            }
        }
    }

    /** The caster's own Images of Ikonn nearby, as AirStepService counts them. */
    private static List<AstralBodyEntity> clones(ServerPlayer caster) {
        return caster.m_284548_().m_6443_(AstralBodyEntity.class, caster.m_20191_().m_82400_(CLONE_RADIUS),
                clone -> clone.isDecoy() && !clone.isLokiDecoy() && !clone.isClosing()
                        && clone.getOwnerId().filter(caster.m_20148_()::equals).isPresent());
    }

    // Bands

    /** Binds the aimed entity in place for BANDS_TICKS; CommonEvents pins it by the calrarexBound keys. */
    public static boolean castCrimsonBands(ServerPlayer caster) {
        LivingEntity target = raycastLiving(caster, BANDS_RANGE);
        if (target == null) {
            caster.m_5661_(Component.m_237115_("message.calrarex.no_target"), true);
            return false;
        }
        long until = caster.m_9236_().m_46467_() + BANDS_TICKS;
        CompoundTag data = target.getPersistentData();
        // An entity bound already keeps the gravity flag it had before its first binding.
        if (!data.m_128441_("calrarexBoundUntil")) data.m_128379_("calrarexBoundHadNoGravity", target.m_20068_());
        // Casting again on a bound target refreshes the end time, the binder and the pin position.
        data.m_128356_("calrarexBoundUntil", until);
        data.m_128362_("calrarexBoundBy", caster.m_20148_());
        data.m_128347_("calrarexBoundX", target.m_20185_());
        data.m_128347_("calrarexBoundY", target.m_20186_());
        data.m_128347_("calrarexBoundZ", target.m_20189_());
        spawnConstruct(caster, target, MysticConstructEntity.CRIMSON_BANDS, until);
        CastAnimationService.pulse(caster, "crimson_bands");
        return true;
    }

    /** A barrage of BOLTS bolts, one every BOLT_INTERVAL ticks; refused while one is running. */
    public static boolean beginBoltsOfBalthakk(ServerPlayer caster) {
        // One barrage per caster, so a second begin while one runs returns false without spawning
        // a beam.
        if (BARRAGES.containsKey(caster.m_20148_())) return false;
        MysticConstructEntity beam = ModEntities.MYSTIC_CONSTRUCT.get().m_20615_(caster.m_284548_());
        if (beam == null) return false;
        beam.configureBeam(caster, caster.m_146892_());
        caster.m_284548_().m_7967_(beam);
        // next starts at the current time, so the first bolt fires on the first tick that
        // processes the barrage.
        BARRAGES.put(caster.m_20148_(), new Barrage(caster.m_9236_().m_46472_(), beam.m_20148_(), caster.m_9236_().m_46467_()));
        CastAnimationService.start(caster, "balthakk_laser", BOLTS * BOLT_INTERVAL, false);
        return true;
    }

    /** Fires each barrage's next bolt when due; a barrage ends after its last bolt or with its caster. */
    public static void tickBalthakkBarrages(ServerLevel level, long now) {
        BARRAGES.entrySet().removeIf(entry -> {
            Barrage barrage = entry.getValue();
            if (barrage.level != level.m_46472_()) return false;
            ServerPlayer caster = level.m_7654_().m_6846_().m_11259_(entry.getKey());
            Entity beam = level.m_8791_(barrage.beam);
            if (caster == null || !caster.m_6084_() || caster.m_9236_() != level
                    || !(beam instanceof MysticConstructEntity construct) || construct.isClosing()) {
                close(level, barrage.beam);
                return true;
            }
            if (now < barrage.next) return false;
            construct.setBeamEnd(fire(caster, BOLT_DAMAGE, true));
            barrage.next = now + BOLT_INTERVAL;
            // left starts at 6. The sixth bolt brings it to 0 and closes the beam, 20 ticks after
            // the first bolt.
            if (--barrage.left > 0) return false;
            construct.startClosing();
            return true;
        });
    }

    public static boolean endBoltsOfBalthakk(ServerPlayer caster) {
        // Removing the entry stops any remaining bolts at once. False means no barrage was
        // running.
        Barrage barrage = BARRAGES.remove(caster.m_20148_());
        if (barrage == null) return false;
        close(caster.f_8924_.m_129880_(barrage.level), barrage.beam);
        return true;
    }

    /** A held beam that burns what it touches until released or LASER_TICKS pass; refused while one runs. */
    public static boolean beginBalthakkLaser(ServerPlayer caster) {
        if (LASERS.containsKey(caster.m_20148_())) return false;
        MysticConstructEntity beam = ModEntities.MYSTIC_CONSTRUCT.get().m_20615_(caster.m_284548_());
        if (beam == null) return false;
        long until = caster.m_9236_().m_46467_() + LASER_TICKS;
        // The first burn and the beam's initial end point come from a shot fired at cast time.
        beam.configureLaser(caster, fire(caster, LASER_DAMAGE, false), until);
        caster.m_284548_().m_7967_(beam);
        LASERS.put(caster.m_20148_(), new Laser(caster.m_9236_().m_46472_(), beam.m_20148_(), until));
        CastAnimationService.start(caster, "balthakk_laser", LASER_TICKS, true);
        return true;
    }

    public static boolean isBalthakkLaserActive(ServerPlayer caster) {
        return LASERS.containsKey(caster.m_20148_());
    }

    /** False once the laser has ended: expired, its beam gone, or its caster dead or moved away. */
    public static boolean tickBalthakkLaser(ServerPlayer caster) {
        Laser laser = LASERS.get(caster.m_20148_());
        if (laser == null) return false;
        Entity beam = caster.m_284548_().m_8791_(laser.beam);
        // Time is compared with >=, so the laser is gone on exactly its until tick. A caster in
        // another level also ends it.
        if (!caster.m_6084_() || caster.m_9236_().m_46472_() != laser.level || caster.m_9236_().m_46467_() >= laser.until
                || !(beam instanceof MysticConstructEntity construct) || construct.isClosing()) {
            endBalthakkLaser(caster, true);
            return false;
        }
        // This fires every tick. Without the cooldown reset, damage lands only when the target's
        // hurt cooldown has run out.
        construct.setBeamEnd(fire(caster, LASER_DAMAGE, false));
        return true;
    }

    /**
     * True only if a laser was running and has now ended. notify sends the animation stop, which a
     * player who is logging out does not need.
     */
    public static boolean endBalthakkLaser(ServerPlayer caster, boolean notify) {
        Laser laser = LASERS.remove(caster.m_20148_());
        if (laser == null) return false;
        // The beam in the stored level is asked to close, even when the caster has moved
        // elsewhere.
        close(caster.f_8924_.m_129880_(laser.level), laser.beam);
        if (notify) CastAnimationService.stop(caster, "balthakk_laser");
        return true;
    }

    /**
     * One shot along the caster's look: hurts the living entity it reaches, through mystic portals
     * and up to open mirrors, and returns where the drawn beam ends (the portal face when it passes
     * one). Each bolt lands in full; the laser keeps the hit cooldown, so it burns twice a second.
     */
    private static Vec3 fire(ServerPlayer caster, float damage, boolean bolt) {
        Vec3 start = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        HitResult direct = PortalRaycastService.traceDirect(caster.m_284548_(), caster, start, look, BEAM_RANGE);
        // The direct trace is passed in as the baseline. A null beam trace means no portal path
        // applied, and the direct hit is used.
        PortalRaycastService.BeamTrace trace = PortalRaycastService.traceBeam(caster, start, look, BEAM_RANGE, direct);
        HitResult hit = trace == null ? direct : trace.hitResult();
        if (hit instanceof EntityHitResult result && result.m_82443_() instanceof LivingEntity target) {
            // Only bolts reset the hurt cooldown, so every bolt lands in full.
            if (bolt) target.f_19802_ = 0;
            SkillDamageService.hurt(target, caster.m_269291_().m_269104_(caster, caster), damage);
        }
        return trace == null ? direct.m_82450_() : trace.entryPoint();
    }

    // Shared

    /** The living entity the caster aims at within range, or null: never the caster, the dead, spectators or astral bodies. */
    @Nullable
    public static LivingEntity raycastLiving(ServerPlayer caster, double range) {
        HitResult hit = PortalRaycastService.traceDirect(caster.m_284548_(), caster, caster.m_146892_(), caster.m_20154_(), range);
        // Block hits and misses give null, as do entity hits on anything not living.
        return hit instanceof EntityHitResult result && result.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * Only these maps are emptied. Lock and binding keys already saved on entities, and constructs
     * already in the world, are left as they are.
     */
    public static void clearRuntimeCaches() {
        SHIELDS.clear();
        FORMING.clear();
        WHIPS.clear();
        BARRAGES.clear();
        LASERS.clear();
    }

    private static boolean whipLocked(LivingEntity entity) {
        // The lock holds while the stored time is still ahead of the game time. A missing key
        // reads as 0, which means not locked.
        return entity.getPersistentData().m_128454_("calrarexWhipLockedUntil") > entity.m_9236_().m_46467_();
    }

    private static Vec3 horizontal(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Looking straight up or down leaves a near-zero flat vector, for example (0, 1, 0)
        // flattens to length 0. The direction then comes from yaw alone instead of normalising a
        // zero vector.
        return flat.m_82556_() < 1.0E-6D ? Vec3.m_82498_(0.0F, player.m_146908_()) : flat.m_82541_();
    }

    @Nullable
    private static MysticConstructEntity spawnConstruct(ServerPlayer caster, LivingEntity target, int kind, long expiresAt) {
        MysticConstructEntity construct = ModEntities.MYSTIC_CONSTRUCT.get().m_20615_(caster.m_284548_());
        // Null when the entity type cannot create an instance. Callers such as the whip then store
        // a null construct id.
        if (construct == null) return null;
        construct.configure(kind, caster, target, expiresAt);
        caster.m_284548_().m_7967_(construct);
        return construct;
    }

    private static void close(@Nullable ServerLevel level, @Nullable UUID construct) {
        // Constructs are asked to close rather than removed outright. Ids that no longer resolve
        // to a construct are ignored.
        if (level != null && construct != null && level.m_8791_(construct) instanceof MysticConstructEntity entity) entity.startClosing();
    }

    /**
     * A running whip: the level it was cast in, the locked target, its construct if one spawned,
     * and the absolute end time matched against the target's lock.
     */
    private record Whip(ResourceKey<Level> level, UUID target, @Nullable UUID construct, long until) {
    }

    /**
     * Mutable because each fired bolt moves next forward by BOLT_INTERVAL and counts left down
     * from BOLTS.
     */
    private static final class Barrage {
        private final ResourceKey<Level> level;
        private final UUID beam;
        private long next;
        private int left = BOLTS;

        private Barrage(ResourceKey<Level> level, UUID beam, long next) {
            this.level = level;
            this.beam = beam;
            this.next = next;
        }
    }

    /**
     * A running laser: the level it started in, its beam's id and the absolute tick at which
     * tickBalthakkLaser ends it.
     */
    private record Laser(ResourceKey<Level> level, UUID beam, long until) {
    }
}
