/*
 * cast sends each action string to one handler, which applies its damage, movement or status and
 * then spawns a HeroEffectEntity through effect(); a handler returns false when no target
 * qualifies or the effect fails to spawn. Held actions are kept in HELD, one per player, and rely
 * on tickHeld every tick and release to end them; REPLACED covers a hold that a newer held cast
 * ended before its own release came. The lasting states store an expiry tick in persistent data,
 * so tickRoot, tickPsychicShock, tickDash and tickIllusions must run each tick to act, while
 * clearFor and clearRuntime drop the state.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.compat.DampeningRules;
import br.com.calrarex.strange.compat.PackCombatService;
import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side casting of the hero actions of Ikaris, Adam Warlock, Loki, Iron Fist and the
 * psychic actions, each drawn by one HeroEffectEntity of its kind. Held actions (beams, the grip,
 * the cocoon, the chi charge) keep one effect per player until released; the lasting states
 * (karmic shield, root, psychic shock, dash) live in the entity's persistent data.
 */
public final class HeroPowerService {
    /**
     * Each of these persistent-data keys holds an absolute expiry tick; a value of 0 means no
     * state, and the tick methods check for it first.
     */
    private static final String KARMIC = "strangeartsKarmicShieldUntil";
    private static final String ROOTED = "strangeartsRootedUntil";
    private static final String SHOCK = "strangeartsPsychicShockUntil";
    /**
     * Holds the caster's UUID so that later shock damage can be credited to that caster.
     */
    private static final String SHOCK_BY = "strangeartsPsychicShockBy";
    private static final String DASH = "strangeartsDashUntil";
    /** Actions that last while their key is held; every other action fires once per press. */
    private static final Set<String> HELD_ACTIONS = Set.of("ikaris_optic", "warlock_beam", "warlock_forehead",
            "jean_psychic_beam", "warlock_cocoon", "loki_grip", "chi_charge");
    /** Beam action to effect kind; a beam ends when its effect reaches its age limit. */
    private static final Map<String, Integer> BEAMS = Map.of("ikaris_optic", HeroEffectEntity.IKARIS_BEAM,
            "warlock_beam", HeroEffectEntity.WARLOCK_BEAM, "warlock_forehead", HeroEffectEntity.WARLOCK_FOREHEAD,
            "jean_psychic_beam", HeroEffectEntity.JEAN_PSYCHIC_BEAM);
    /**
     * Counted per player; a new decoy that would make four closes the oldest one.
     */
    private static final int MAX_DECOYS = 3;

    /**
     * started is the tick the hold began; tickHeld and release measure the hold's age from it.
     */
    private record Held(String action, HeroEffectEntity effect, long started) {
    }

    /**
     * expires is an absolute tick; tickIllusions closes the decoy once now reaches it.
     */
    private record Decoy(AstralBodyEntity body, long expires) {
    }

    /**
     * At most one hold per player UUID; hold() overwrites the entry, and cast ends the old hold
     * first when the new action is also held.
     */
    private static final Map<UUID, Held> HELD = new HashMap<>();
    /**
     * Kept in spawn order, oldest first, so index 0 is always the next decoy to be closed.
     */
    private static final Map<UUID, List<Decoy>> DECOYS = new HashMap<>();
    /** The held action another one replaced, until its next tick or release starts its cooldown. */
    private static final Map<UUID, String> REPLACED = new HashMap<>();

    private HeroPowerService() {
    }

    /**
     * Tells callers whether an action also needs tickHeld and release; only the seven names in
     * HELD_ACTIONS count.
     */
    public static boolean isHeld(String action) {
        return HELD_ACTIONS.contains(action);
    }

    /**
     * Gate order: alive and not spectating, dampening, whip lock. A held action replaces any hold
     * still running. Returns false when nothing was cast, so the caller spends no cooldown.
     */
    public static boolean cast(ServerPlayer p, String action) {
        if (!p.m_6084_() || p.m_5833_() || DampenedCompat.isActionDampened(p, action)
                || p.getPersistentData().m_128454_("calrarexWhipLockedUntil") > p.m_9236_().m_46467_()) return false;
        // Ending the running hold first discards its effect and stops its animation; REPLACED then
        // remembers its name, so that hold's next tick or release can still report that it ended.
        Held running = HELD.get(p.m_20148_());
        if (running != null && isHeld(action)) {
            end(p, running);
            REPLACED.put(p.m_20148_(), running.action());
        }
        // now is read once, so every expiry set below counts from the same tick.
        long now = p.m_9236_().m_46467_();
        boolean success = switch (action) {
            // ikaris_optic expires 100 ticks out and the other beams 120; the first end point
            // comes from one beamEnd trace, and tickHeld moves it on every tick after that.
            case "ikaris_optic", "warlock_beam", "warlock_forehead", "jean_psychic_beam" -> hold(p, action,
                    effect(p, BEAMS.get(action), null, beamEnd(p), now + (action.equals("ikaris_optic") ? 100 : 120)));
            case "warlock_cocoon" -> hold(p, action, effect(p, HeroEffectEntity.WARLOCK_COCOON, null, p.m_20182_(), now + 200));
            // The charge effect is given 24000 ticks, the same length the held animation is
            // started with below; its strength comes from the hold's age in release and is capped
            // at 60 ticks.
            case "chi_charge" -> hold(p, action, effect(p, HeroEffectEntity.IRON_FIST_CHARGE, null, p.m_20182_(), now + 24000));
            case "loki_grip" -> grip(p, now);
            case "ikaris_burst" -> burst(p, now);
            case "ikaris_stasis" -> stasis(p, now);
            case "ikaris_sense" -> sense(p, now);
            case "ikaris_overdrive" -> overdrive(p, now);
            case "ikaris_impact" -> impact(p, now);
            case "ikaris_reconstruction" -> reconstruction(p, now);
            case "warlock_shield" -> karmicShield(p, now);
            case "warlock_gravity" -> gravity(p, now);
            case "warlock_teleport" -> blink(p, HeroEffectEntity.WARLOCK_TELEPORT, 32, now);
            case "loki_frost" -> frost(p, now);
            case "loki_step" -> blink(p, HeroEffectEntity.LOKI_STEP, 8, now);
            case "loki_swap" -> swap(p, now);
            case "loki_decoy" -> decoy(p, now);
            case "iron_fist" -> ironFist(p, now);
            case "dragon_kick" -> dragonKick(p, now);
            case "chi_heal" -> chiHeal(p, now);
            case "chi_wave" -> chiWave(p, now);
            case "jean_psychic_shock" -> psychicShock(p, now);
            default -> false;
        };
        if (!success) return false;
        // Held actions play their animation for as long as they are held; the rest pulse it.
        if (isHeld(action)) CastAnimationService.start(p, action, 24000, true);
        else CastAnimationService.pulse(p, action);
        return true;
    }

    /**
     * One tick of a held action. Returns false only on the tick the hold ends on its own (beam
     * age, lost target, broken grip), after ending it, and on its first tick after another held
     * action replaced it; true while it runs or when none runs.
     */
    public static boolean tickHeld(ServerPlayer p, String action) {
        Held held = HELD.get(p.m_20148_());
        // When another action, or none, is held, REPLACED decides the result: a matching entry is
        // removed and false is returned once, otherwise true. Example: loki_grip is held and
        // warlock_beam is cast; the next tickHeld(p, "loki_grip") finds warlock_beam in HELD,
        // removes loki_grip from REPLACED and returns false, and every call after that returns
        // true.
        if (held == null || !held.action().equals(action)) return !REPLACED.remove(p.m_20148_(), action);
        HeroEffectEntity effect = held.effect();
        // The hold ends when its effect entity is gone, when its action is dampened, or when the
        // caster dies; a grip also ends when RemoteGrabService no longer reports it active.
        boolean alive = effect.m_6084_() && !DampenedCompat.isActionDampened(p, action) && p.m_6084_();
        if (alive && action.equals("loki_grip")) alive = RemoteGrabService.isActive(p);
        if (!alive) {
            end(p, held);
            return false;
        }
        // Age counts from started, so beam hits land at ages 0, 5, 10 and so on, and the cocoon
        // heals at 0, 10, 20.
        long age = p.m_9236_().m_46467_() - held.started();
        if (BEAMS.containsKey(action)) {
            // The trace is redone every tick so the beam follows the look; its end moves even when
            // nothing is hit.
            HitResult hit = PortalRaycastService.traceDirect(p.m_284548_(), p, p.m_146892_(), p.m_20154_(), 32);
            effect.setEnd(hit.m_82450_());
            // Each beam hits what it touches every 5 ticks.
            if (age % 5 == 0 && hit instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity t && valid(p, t)) {
                switch (action) {
                    case "ikaris_optic" -> {
                        hit(p, t, 3.0F);
                        t.m_20254_(3);
                    }
                    case "warlock_beam" -> hit(p, t, 4.0F);
                    case "warlock_forehead" -> hit(p, t, 5.0F);
                    // The default can only be jean_psychic_beam, the fourth BEAMS key: lower
                    // damage, plus the same f_19604_ effect that tickPsychicShock applies.
                    default -> {
                        hit(p, t, 2.0F);
                        t.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false));
                    }
                }
            }
        } else if (action.equals("warlock_cocoon")) {
            // The cocoon holds its owner still and mends 1 health every 10 ticks.
            p.m_20256_(new Vec3(0.0, Math.min(0.0, p.m_20184_().f_82480_), 0.0));
            p.f_19864_ = true;
            // The velocity set above keeps only downward speed: falling at -0.4 stays -0.4, while
            // rising at 0.3 becomes 0. This effect is renewed every tick at 20 ticks long, so it
            // runs out within 20 ticks of the cocoon ending.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20, 2, false, false));
            if (age % 10 == 0) p.m_5634_(1.0F);
        }
        return true;
    }

    /**
     * Ends the player's hold of this action. The chi charge strikes on release, harder the longer
     * it was held. Returns true only when a hold was running or another held action replaced it.
     */
    public static boolean release(ServerPlayer p, String action) {
        Held held = HELD.get(p.m_20148_());
        // Follows the same REPLACED rule as tickHeld: a release of an action another cast already
        // ended returns true exactly once.
        if (held == null || !held.action().equals(action)) return REPLACED.remove(p.m_20148_(), action);
        end(p, held);
        if (action.equals("chi_charge") && p.m_6084_()) {
            // Charge grows linearly over the first 60 ticks of the hold: 30 ticks gives 0.5, so 12
            // damage and a push of 1.1; 60 ticks or more gives 1.0, so 18 damage and 1.6.
            float charge = Math.min(60L, p.m_9236_().m_46467_() - held.started()) / 60.0F;
            // The strike needs a valid target within 4 blocks; without one the hold has already
            // ended and nothing is hit.
            LivingEntity t = PackCombatService.target(p, 4.0);
            if (valid(p, t)) {
                hit(p, t, 6.0F + 12.0F * charge);
                push(p, t, 0.6 + charge);
                effect(p, HeroEffectEntity.IRON_FIST_FOCUS, null, p.m_20182_(), p.m_9236_().m_46467_() + 10);
            }
        }
        return true;
    }

    /**
     * Removes the map entry first, then ends the effect, releases a grabbed target for loki_grip
     * and stops the animation; it never touches REPLACED, which its callers manage.
     */
    private static void end(ServerPlayer p, Held held) {
        HELD.remove(p.m_20148_());
        held.effect().m_146870_();
        if (held.action().equals("loki_grip")) RemoteGrabService.release(p);
        CastAnimationService.stop(p, held.action());
    }

    /**
     * Only a spawned effect starts a hold; a null from effect() fails the cast without touching
     * HELD.
     */
    private static boolean hold(ServerPlayer p, String action, HeroEffectEntity effect) {
        if (effect == null) return false;
        HELD.put(p.m_20148_(), new Held(action, effect, p.m_9236_().m_46467_()));
        return true;
    }

    private static boolean grip(ServerPlayer p, long now) {
        LivingEntity t = PackCombatService.target(p, 24.0);
        // The grab is started for 200 ticks, matching the effect's expiry of now + 200.
        if (!valid(p, t) || !RemoteGrabService.start(p, t, 200)) return false;
        return hold(p, "loki_grip", effect(p, HeroEffectEntity.LOKI_GRIP, t, t.m_20191_().m_82399_(), now + 200));
    }

    /** A solar ring around the caster: 8 damage within 6 blocks, thrown outward. */
    private static boolean burst(ServerPlayer p, long now) {
        for (LivingEntity t : nearby(p, p.m_20182_(), 6.0)) {
            hit(p, t, 8.0F);
            push(p, t, 1.1);
        }
        // Returns true whenever the effect spawns, so a burst with nobody in range still counts as
        // a cast.
        return effect(p, HeroEffectEntity.IKARIS_BURST, null, p.m_20182_(), now + 20) != null;
    }

    /** Locks the aimed target in a stasis box: rooted and slowed for 80 ticks. */
    private static boolean stasis(ServerPlayer p, long now) {
        LivingEntity t = PackCombatService.target(p, 24.0);
        if (!valid(p, t)) return false;
        root(t, now + 80);
        t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 3, false, false));
        return effect(p, HeroEffectEntity.IKARIS_STASIS, t, t.m_20191_().m_82399_(), now + 80) != null;
    }

    /** Marks the aimed target: it glows for 200 ticks. */
    private static boolean sense(ServerPlayer p, long now) {
        LivingEntity t = PackCombatService.target(p, 48.0);
        // Only null and the caster are refused here, not the wider valid() check, so allies can be
        // marked too; the visual lasts 60 ticks while the glow lasts 200.
        if (t == null || t == p) return false;
        t.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false));
        return effect(p, HeroEffectEntity.IKARIS_SENSE, t, t.m_20191_().m_82399_(), now + 60) != null;
    }

    /**
     * Two effects of 200 ticks on the caster with a visual of the same length; it can fail only if
     * the effect fails to spawn.
     */
    private static boolean overdrive(ServerPlayer p, long now) {
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 0, false, false));
        return effect(p, HeroEffectEntity.IKARIS_OVERDRIVE, null, p.m_20182_(), now + 200) != null;
    }

    /** A ground slam: 8 damage within 4 blocks and a lift. */
    private static boolean impact(ServerPlayer p, long now) {
        for (LivingEntity t : nearby(p, p.m_20182_(), 4.0)) {
            hit(p, t, 8.0F);
            // Adds 0.5 to the current vertical speed rather than setting it, so a target falling
            // at -0.6 slows to -0.1 instead of being launched.
            t.m_20256_(t.m_20184_().m_82520_(0.0, 0.5, 0.0));
            t.f_19864_ = true;
        }
        return effect(p, HeroEffectEntity.IKARIS_IMPACT, null, p.m_20182_(), now + 20) != null;
    }

    private static boolean reconstruction(ServerPlayer p, long now) {
        p.m_5634_(4.0F);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, false, false));
        return effect(p, HeroEffectEntity.IKARIS_RECONSTRUCTION, null, p.m_20182_(), now + 100) != null;
    }

    /** The karmic shield lasts 200 ticks; CommonEvents cuts and reflects damage while it holds. */
    private static boolean karmicShield(ServerPlayer p, long now) {
        // Overwrites any running shield, so casting again resets it to 200 ticks from now instead
        // of adding time.
        p.getPersistentData().m_128356_(KARMIC, now + 200);
        return effect(p, HeroEffectEntity.WARLOCK_SHIELD, null, p.m_20182_(), now + 200) != null;
    }

    /** A gravity well at the aimed point pulls everything within 6 blocks in and hurts it. */
    private static boolean gravity(ServerPlayer p, long now) {
        Vec3 well = PortalRaycastService.traceDirect(p.m_284548_(), p, p.m_146892_(), p.m_20154_(), 24).m_82450_();
        for (LivingEntity t : nearby(p, well, 6.0)) {
            Vec3 pull = well.m_82546_(t.m_20182_());
            // The offset is scaled to 0.8 only when its squared length is above 0.01; a target
            // within 0.1 of the well keeps its raw offset. Example: a target 3 blocks away is
            // pulled 0.8 toward the well, while one 0.05 away gets just that 0.05.
            if (pull.m_82556_() > 0.01) pull = pull.m_82541_().m_82490_(0.8);
            t.m_20256_(t.m_20184_().m_82549_(pull));
            t.f_19864_ = true;
            hit(p, t, 6.0F);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
        }
        HeroEffectEntity fx = effect(p, HeroEffectEntity.WARLOCK_GRAVITY, null, well, now + 24);
        if (fx == null) return false;
        // The effect is moved onto the well after it spawns, unlike blink, which keeps its effect
        // at the caster.
        fx.m_6034_(well.f_82479_, well.f_82480_, well.f_82481_);
        return true;
    }

    /**
     * Moves the caster up to range blocks along the look, stopping 0.6 short of a wall. The effect
     * marks both ends: it stays at the start and its end is the arrival point.
     */
    private static boolean blink(ServerPlayer p, int kind, double range, long now) {
        Vec3 look = p.m_20154_();
        // loki_step flattens the look so it moves only horizontally; the warlock teleport follows
        // the full look, up or down.
        if (kind == HeroEffectEntity.LOKI_STEP) look = new Vec3(look.f_82479_, 0.0, look.f_82481_).m_82541_();
        // A look with no horizontal part leaves nothing to move along, so the step fails.
        if (look.m_82556_() < 1.0E-4) return false;
        Vec3 from = p.m_20182_();
        Vec3 eye = p.m_146892_();
        Vec3 reach = PortalRaycastService.traceDirect(p.m_284548_(), p, eye, look, range).m_82450_();
        // The trace starts at the eyes, so the eye offset is taken off again to get a feet
        // position, and 0.6 back along the look keeps the body out of the wall. Example: looking
        // flat with a hit at y 70 and eyes 1.62 above the feet puts the feet at y 68.38.
        Vec3 to = reach.m_82546_(look.m_82490_(0.6)).m_82546_(eye.m_82546_(from));
        // A move of under one block (squared distance below 1) counts as a failure, so a blink
        // into a nearby wall costs nothing.
        if (to.m_82557_(from) < 1.0) return false;
        // The effect is placed at the caster before the move, so it stays at the start.
        effect(p, kind, null, to, now + 20);
        p.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        p.f_19789_ = 0.0F;
        return true;
    }

    /** A fan of ice ahead: within 6 blocks and 50 degrees of the look, 6 damage, slow and root. */
    private static boolean frost(ServerPlayer p, long now) {
        Vec3 look = new Vec3(p.m_20154_().f_82479_, 0.0, p.m_20154_().f_82481_).m_82541_();
        double cos = Math.cos(Math.toRadians(50.0));
        for (LivingEntity t : nearby(p, p.m_20182_(), 6.0)) {
            Vec3 to = t.m_20182_().m_82546_(p.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            // A horizontal cone test: the target's flat direction, dotted with the flat look, must
            // reach cos 50°, about 0.64. A target straight above or below the caster has no flat
            // offset and always counts as in front.
            if (to.m_82556_() > 1.0E-4 && to.m_82541_().m_82526_(look) < cos) continue;
            hit(p, t, 6.0F);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, false));
            // root keeps the later expiry, so frost never shortens a longer root from stasis.
            root(t, now + 30);
        }
        // The effect's end is 6 blocks ahead along the flat look, at the edge of the fan.
        return effect(p, HeroEffectEntity.LOKI_FROST, null, p.m_20182_().m_82549_(look.m_82490_(6.0)), now + 30) != null;
    }

    /** Loki and the aimed target trade places. */
    private static boolean swap(ServerPlayer p, long now) {
        LivingEntity t = PackCombatService.target(p, 24.0);
        if (!valid(p, t)) return false;
        Vec3 mine = p.m_20182_();
        Vec3 theirs = t.m_20182_();
        // The effect's end is the target's old position, taken before either entity moves.
        effect(p, HeroEffectEntity.LOKI_SWAP, t, theirs, now + 20);
        // Both positions were copied beforehand, so the target is sent to the caster's old spot
        // and not to the new one.
        p.m_6021_(theirs.f_82479_, theirs.f_82480_, theirs.f_82481_);
        t.m_6021_(mine.f_82479_, mine.f_82480_, mine.f_82481_);
        return true;
    }

    /** A decoy in Loki's likeness for 300 ticks; a fourth decoy replaces the oldest. */
    private static boolean decoy(ServerPlayer p, long now) {
        // The body is placed at the caster with the same yaw and pitch and marked as a Loki decoy
        // before it is added; if the level refuses it, nothing is recorded.
        AstralBodyEntity body = ModEntities.ASTRAL_BODY.get().m_20615_(p.m_284548_());
        if (body == null) return false;
        body.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_());
        body.setOwner(p);
        body.copyVisualsFrom(p);
        body.setDecoy(true);
        body.setLokiDecoy(true);
        if (!p.m_284548_().m_7967_(body)) return false;
        List<Decoy> decoys = DECOYS.computeIfAbsent(p.m_20148_(), id -> new ArrayList<>());
        // New decoys are appended, so index 0 is the oldest, and the loop after this line closes
        // and drops it once the list holds more than three. Example: three live decoys plus this
        // one make four, so the first one added closes.
        decoys.add(new Decoy(body, now + 300));
        while (decoys.size() > MAX_DECOYS) decoys.remove(0).body().startClosing();
        return true;
    }

    private static boolean ironFist(ServerPlayer p, long now) {
        LivingEntity t = PackCombatService.target(p, 4.0);
        if (!valid(p, t)) return false;
        hit(p, t, 10.0F);
        push(p, t, 1.0);
        return effect(p, HeroEffectEntity.IRON_FIST_FOCUS, t, t.m_20191_().m_82399_(), now + 10) != null;
    }

    /** Starts an 8-tick dash along the horizontal look; tickDash carries it. */
    private static boolean dragonKick(ServerPlayer p, long now) {
        Vec3 look = new Vec3(p.m_20154_().f_82479_, 0.0, p.m_20154_().f_82481_);
        // The check uses the flat look, so a caster looking straight up or down cannot dash.
        if (look.m_82556_() < 1.0E-4) return false;
        // Only the end tick is stored; tickDash reads it every tick and ends the dash by removing
        // the key, either at expiry or on the first hit.
        p.getPersistentData().m_128356_(DASH, now + 8);
        return effect(p, HeroEffectEntity.IRON_FIST_KICK, null, p.m_20182_(), now + 10) != null;
    }

    private static boolean chiHeal(ServerPlayer p, long now) {
        p.m_5634_(6.0F);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0, false, false));
        return effect(p, HeroEffectEntity.IRON_FIST_HEAL, null, p.m_20182_(), now + 60) != null;
    }

    /** A palm wave along the ground: within 6 blocks and 40 degrees of the look, 7 damage. */
    private static boolean chiWave(ServerPlayer p, long now) {
        Vec3 look = new Vec3(p.m_20154_().f_82479_, 0.0, p.m_20154_().f_82481_).m_82541_();
        double cos = Math.cos(Math.toRadians(40.0));
        for (LivingEntity t : nearby(p, p.m_20182_(), 6.0)) {
            Vec3 to = t.m_20182_().m_82546_(p.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            // The same cone test as frost but narrower: 40 degrees, cos about 0.77.
            if (to.m_82556_() > 1.0E-4 && to.m_82541_().m_82526_(look) < cos) continue;
            hit(p, t, 7.0F);
            push(p, t, 0.9);
        }
        return effect(p, HeroEffectEntity.IRON_FIST_WAVE, null, p.m_20182_().m_82549_(look.m_82490_(6.0)), now + 20) != null;
    }

    /** The aimed target is shocked for 80 ticks; tickPsychicShock hurts it every second. */
    private static boolean psychicShock(ServerPlayer p, long now) {
        LivingEntity t = PackCombatService.target(p, 24.0);
        if (!valid(p, t)) return false;
        // A new shock overwrites both the expiry and the caster, so the latest caster gets credit
        // for later damage.
        t.getPersistentData().m_128356_(SHOCK, now + 80);
        t.getPersistentData().m_128362_(SHOCK_BY, p.m_20148_());
        return effect(p, HeroEffectEntity.JEAN_PSYCHIC_SHOCK, t, t.m_20191_().m_82399_(), now + 80) != null;
    }

    /**
     * The karmic shield holds while its time lies ahead and cosmic powers are not dampened.
     */
    public static boolean hasKarmicShield(LivingEntity entity) {
        // An expired shield's key is never removed; the time comparison alone ends it.
        return entity.getPersistentData().m_128454_(KARMIC) > entity.m_9236_().m_46467_()
                && !DampenedCompat.isDampened(entity, DampeningRules.Origin.COSMIC);
    }

    /** A rooted entity keeps its place on the ground: no horizontal motion; it may still fall. */
    public static void tickRoot(LivingEntity living) {
        var data = living.getPersistentData();
        long until = data.m_128454_(ROOTED);
        // 0 means never rooted, or rooted and already cleared.
        if (until == 0L) return;
        // On expiry the anchor keys are removed along with ROOTED, so a later root records a fresh
        // spot.
        if (until <= living.m_9236_().m_46467_()) {
            data.m_128473_(ROOTED);
            data.m_128473_("strangeartsRootX");
            data.m_128473_("strangeartsRootZ");
            return;
        }
        // x and z are put back to the stored anchor every tick while y is left to the entity,
        // which is how it can still fall.
        living.m_6034_(data.m_128459_("strangeartsRootX"), living.m_20186_(), data.m_128459_("strangeartsRootZ"));
        living.m_20256_(new Vec3(0.0, living.m_20184_().f_82480_, 0.0));
        living.f_19864_ = true;
    }

    /** A shocked entity takes 2 damage and nausea every 20 ticks until the shock lapses. */
    public static void tickPsychicShock(LivingEntity living) {
        var data = living.getPersistentData();
        long until = data.m_128454_(SHOCK);
        if (until == 0L) return;
        if (until <= living.m_9236_().m_46467_() || !living.m_6084_()) {
            data.m_128473_(SHOCK);
            data.m_128473_(SHOCK_BY);
            return;
        }
        // Damage lands when the time left is a multiple of 20: with expiry at now + 80, at 80, 60,
        // 40 and 20 ticks left, so up to four hits; the tick with 0 left clears the shock instead.
        if ((until - living.m_9236_().m_46467_()) % 20 != 0) return;
        // The caster is looked up by the stored UUID; when no player is found, or the level is not
        // a ServerLevel, the second damage source is used, so the shock still hurts.
        ServerPlayer by = data.m_128403_(SHOCK_BY) && living.m_9236_() instanceof ServerLevel level
                ? level.m_7654_().m_6846_().m_11259_(data.m_128342_(SHOCK_BY)) : null;
        living.f_19802_ = 0;
        living.m_6469_(by != null ? living.m_269291_().m_269104_(by, by) : living.m_269291_().m_269425_(), 2.0F);
        living.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false));
    }

    /**
     * Carries a running dragon kick: the dash moves the player 1.2 blocks a tick along the look
     * and ends on the first entity it meets, which takes 12 damage and is thrown.
     */
    public static void tickDash(ServerPlayer p) {
        long until = p.getPersistentData().m_128454_(DASH);
        if (until == 0L) return;
        if (until <= p.m_9236_().m_46467_() || !p.m_6084_()) {
            p.getPersistentData().m_128473_(DASH);
            return;
        }
        Vec3 look = new Vec3(p.m_20154_().f_82479_, 0.0, p.m_20154_().f_82481_).m_82541_();
        // Horizontal speed is set, not added, to 1.2 along the flat look, and vertical speed is
        // kept, so the dash still rises and falls with the terrain.
        p.m_20256_(new Vec3(look.f_82479_ * 1.2, p.m_20184_().f_82480_, look.f_82481_ * 1.2));
        p.f_19864_ = true;
        p.f_19789_ = 0.0F;
        // Only the first entity that nearby returns within 1.6 is struck; nearby already leaves
        // out the caster, allies and astral bodies.
        List<LivingEntity> met = nearby(p, p.m_20182_(), 1.6);
        if (!met.isEmpty()) {
            hit(p, met.get(0), 12.0F);
            push(p, met.get(0), 1.4);
            // Removing DASH ends the dash on the first hit, so each kick strikes one target once.
            p.getPersistentData().m_128473_(DASH);
        }
    }

    /** Closes Loki's decoys once their time is up, or all of them while his magic is dampened. */
    public static void tickIllusions(ServerPlayer p) {
        List<Decoy> decoys = DECOYS.get(p.m_20148_());
        if (decoys == null) return;
        long now = p.m_9236_().m_46467_();
        boolean dampened = DampenedCompat.isDampened(p, DampeningRules.Origin.MAGIC);
        decoys.removeIf(decoy -> {
            // A decoy that is already gone is dropped without being closed.
            if (!decoy.body().m_6084_()) return true;
            // A decoy in a different level from the caster is closed as well.
            if (dampened || now >= decoy.expires() || decoy.body().m_9236_() != p.m_9236_()) {
                decoy.body().startClosing();
                return true;
            }
            return false;
        });
        // Removing the empty list lets the early return above skip players who have no decoys.
        if (decoys.isEmpty()) DECOYS.remove(p.m_20148_());
    }

    /** Ends whatever the player holds, the dash, and closes the decoys. */
    public static void clearFor(ServerPlayer p) {
        Held held = HELD.get(p.m_20148_());
        if (held != null) end(p, held);
        // REPLACED is cleared too, so a later tick or release does not report the end of a hold
        // from before.
        REPLACED.remove(p.m_20148_());
        p.getPersistentData().m_128473_(DASH);
        List<Decoy> decoys = DECOYS.remove(p.m_20148_());
        if (decoys != null) decoys.forEach(decoy -> decoy.body().startClosing());
    }

    /**
     * Empties all three maps for every player without ending effects or closing decoys; entities
     * already in the world are left as they are.
     */
    public static void clearRuntime() {
        HELD.clear();
        DECOYS.clear();
        REPLACED.clear();
    }

    private static void root(LivingEntity t, long until) {
        var data = t.getPersistentData();
        // Keeps the later of the old and new expiry but always re-anchors at the current x and z.
        // Example: rooted until 150, frost at 100 asks for 130, and the expiry stays 150.
        data.m_128356_(ROOTED, Math.max(until, data.m_128454_(ROOTED)));
        data.m_128347_("strangeartsRootX", t.m_20185_());
        data.m_128347_("strangeartsRootZ", t.m_20189_());
    }

    /** The aim point of a beam: the first entity or block along the look within 32. */
    private static Vec3 beamEnd(ServerPlayer p) {
        return PortalRaycastService.traceDirect(p.m_284548_(), p, p.m_146892_(), p.m_20154_(), 32).m_82450_();
    }

    /**
     * Returns null both when the type creates no entity and when the level refuses it; the
     * handlers that return this result turn null into a failed cast, while blink and swap ignore
     * it.
     */
    private static HeroEffectEntity effect(ServerPlayer p, int kind, Entity target, Vec3 end, long expires) {
        HeroEffectEntity fx = ModEntities.HERO_EFFECT.get().m_20615_(p.m_284548_());
        if (fx == null) return null;
        fx.configure(kind, p, target, end, expires);
        return p.m_284548_().m_7967_(fx) ? fx : null;
    }

    /**
     * Another living, non-spectator entity in the same level, not allied; players only when PvP
     * lets the caster harm them.
     */
    private static boolean valid(ServerPlayer p, LivingEntity t) {
        return t != null && t != p && t.m_9236_() == p.m_9236_() && t.m_6084_() && !t.m_5833_() && !p.m_7307_(t)
                && (!(t instanceof Player other) || p.m_7099_(other));
    }

    private static List<LivingEntity> nearby(ServerPlayer p, Vec3 c, double r) {
        // The box is a cube of side 2r around c, which the distance test trims to a sphere; astral
        // bodies, decoys included, are excluded so area actions never hit them.
        return p.m_284548_().m_6443_(LivingEntity.class, new AABB(c, c).m_82400_(r),
                t -> valid(p, t) && !(t instanceof AstralBodyEntity) && t.m_20238_(c) <= r * r);
    }

    private static void hit(ServerPlayer p, LivingEntity t, float damage) {
        t.f_19802_ = 0;
        t.m_6469_(p.m_269291_().m_269104_(p, p), damage);
    }

    /** Knocks the target horizontally away from the caster with a small lift. */
    private static void push(ServerPlayer p, LivingEntity t, double strength) {
        Vec3 away = t.m_20182_().m_82546_(p.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // A target standing on the caster's spot has no away direction, so the caster's flat look
        // is used instead.
        if (away.m_82556_() < 1.0E-4) away = p.m_20154_().m_82542_(1.0, 0.0, 1.0);
        away = away.m_82541_().m_82490_(strength);
        // The push adds to the current velocity: strength along the flat direction and always 0.3
        // upward, so a strength of 1.1 adds 1.1 outward and 0.3 up.
        t.m_20256_(t.m_20184_().m_82520_(away.f_82479_, 0.3, away.f_82481_));
        t.f_19864_ = true;
    }
}
