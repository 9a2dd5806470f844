/*
 * Runs the server side of the pack combat actions and routes several Forge events on to
 * ChancePowerService and LocalTimeService. cast checks the caster, the charge, and the action
 * name, then runs the matching strike, burst, trail, or special. It spends the cost only if that
 * returns true, and then pulses the cast animation. Every action picks targets through one shared
 * enemy filter. Each deals player-attack damage and spawns one HeroEffectEntity that lasts until a
 * tick deadline. Venom is stored only for players below full, refilled in the player tick, and
 * dropped on logout and when the server stops.
 */
package br.com.calrarex.strange.compat;

import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.service.CastAnimationService;
import br.com.calrarex.strange.service.MysticCombatService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Combat of the pack powers: the aimed target they share, the venom and Panther strikes, and the
 * server hooks of the chance powers and the local time fields. Venom actions spend charge from a
 * per-player pool of 100 that refills one point every 4 ticks.
 */
@Mod.EventBusSubscriber(modid = "strangearts")
public final class PackCombatService {
    /**
     * This is both the cap and the default: a player with no map entry counts as full.
     */
    private static final float MAX_VENOM = 100.0F;
    /**
     * The map holds only players below the cap; an absent entry means full.
     */
    private static final Map<UUID, Float> VENOM = new HashMap<>();

    private PackCombatService() {
    }

    /** The living entity the player aims at within range, past no block; null when none. */
    public static LivingEntity target(ServerPlayer p, double range) {
        return MysticCombatService.raycastLiving(p, range);
    }

    private static float venom(ServerPlayer p) {
        return VENOM.getOrDefault(p.m_20148_(), MAX_VENOM);
    }

    /**
     * Casts a venom or Panther action. Refused while genetic powers are dampened, without the
     * charge a venom action costs, or when it finds nothing to hit; the charge is spent only on a
     * cast.
     */
    public static boolean cast(ServerPlayer p, String action) {
        // Refused casts return before the charge is read, so they never touch the pool.
        if (!p.m_6084_() || p.m_5833_() || DampenedCompat.isActionDampened(p, action)) return false;
        int cost = PackVenomCosts.cost(action);
        // A cast that costs exactly the remaining charge is allowed: 30 left with a cost of 30
        // passes and leaves 0.
        if (venom(p) < cost) return false;
        // Each effect's deadline is this game time plus a per-action tick count, from 12 for the
        // fist up to 28 for the mega burst.
        long now = p.m_9236_().m_46467_();
        boolean success = switch (action) {
            case "venom_fist" -> strike(p, 4.0, 8.0F, HeroEffectEntity.VENOM_FIST, now + 12);
            case "venom_arc" -> strike(p, 16.0, 7.0F, HeroEffectEntity.VENOM_ARC, now + 16);
            case "evolved_arc" -> strike(p, 20.0, 11.0F, HeroEffectEntity.EVOLVED_ARC, now + 18);
            case "venom_impact" -> burst(p, 4.0, 8.0F, 0.4, HeroEffectEntity.VENOM_IMPACT, now + 18);
            case "evolved_impact" -> burst(p, 6.0, 12.0F, 0.6, HeroEffectEntity.EVOLVED_IMPACT, now + 20);
            case "venom_trail" -> trail(p, 8.0, 6.0F, 1.2, HeroEffectEntity.VENOM_TRAIL, now + 14);
            case "evolved_trail" -> trail(p, 10.0, 10.0F, 1.5, HeroEffectEntity.EVOLVED_TRAIL, now + 16);
            case "venom_flux" -> flux(p, now);
            case "venom_lift" -> lift(p, now);
            case "venom_mega" -> burst(p, 8.0, 16.0F, 1.2, HeroEffectEntity.VENOM_MEGA, now + 28);
            case "panther_claws" -> strike(p, 4.0, 9.0F, HeroEffectEntity.PANTHER_CLAWS, now + 12);
            case "panther_pounce" -> pounce(p, now);
            // An unknown action name returns false, so nothing is spent or animated.
            default -> false;
        };
        if (!success) return false;
        // Zero-cost actions skip the write and never create an entry. For example, a full pool and
        // a cost of 20 store 80.
        if (cost > 0) VENOM.put(p.m_20148_(), venom(p) - cost);
        // Only successful casts reach the animation pulse.
        CastAnimationService.pulse(p, action);
        return true;
    }

    /** One aimed hit; the effect runs from the caster to the target. */
    private static boolean strike(ServerPlayer p, double range, float damage, int kind, long expires) {
        LivingEntity t = target(p, range);
        // enemy rejects null too, so a miss ends the strike before any damage is dealt or effect
        // is spawned.
        if (!enemy(p, t)) return false;
        hit(p, t, damage);
        // Only the fist adds a slow, for 40 ticks at amplifier 3.
        if (kind == HeroEffectEntity.VENOM_FIST) t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 3, false, false));
        // The effect ends at the centre of the target's box.
        effect(p, kind, t, t.m_20191_().m_82399_(), expires);
        return true;
    }

    /** Every enemy within the radius takes the damage and is thrown up. */
    private static boolean burst(ServerPlayer p, double radius, float damage, double lift, int kind, long expires) {
        // The burst succeeds even when nobody is in range, so its effect still shows and its
        // charge is still spent.
        for (LivingEntity t : nearby(p, p.m_20182_(), radius)) {
            hit(p, t, damage);
            // The lift is added to the target's current motion rather than replacing it, for
            // example 0.4 for venom_impact.
            t.m_20256_(t.m_20184_().m_82520_(0.0, lift, 0.0));
            t.f_19864_ = true;
        }
        effect(p, kind, null, p.m_20182_(), expires);
        return true;
    }

    /**
     * The caster lunges along the look; every enemy within 1.5 of the line ahead, up to length,
     * takes the damage.
     */
    private static boolean trail(ServerPlayer p, double length, float damage, double speed, int kind, long expires) {
        // Only the horizontal part of the look is used, so aiming up or down does not tilt the
        // lunge.
        Vec3 look = new Vec3(p.m_20154_().f_82479_, 0.0, p.m_20154_().f_82481_);
        // Looking straight up or down leaves almost no horizontal direction; the trail then fails
        // and costs nothing.
        if (look.m_82556_() < 1.0E-4) return false;
        look = look.m_82541_();
        Vec3 from = p.m_20182_();
        // The search sphere is centred halfway along the trail with a radius of half the length
        // plus 1.5, so it covers the whole line and its margin. For length 8 that is 4 ahead with
        // radius 5.5.
        for (LivingEntity t : nearby(p, from.m_82549_(look.m_82490_(length / 2.0)), length / 2.0 + 1.5)) {
            Vec3 to = t.m_20182_().m_82546_(from);
            // along is how far the target projects onto the line, and the squared offset from that
            // point must be at most 2.25. A target 3 ahead and 2 to the side has along 3 and
            // offset 4, so it is skipped.
            double along = to.m_82526_(look);
            if (along < 0.0 || along > length || to.m_82546_(look.m_82490_(along)).m_82556_() > 2.25) continue;
            hit(p, t, damage);
        }
        // The horizontal velocity is the look times speed, while the vertical velocity keeps its
        // current value plus 0.1.
        p.m_20256_(new Vec3(look.f_82479_ * speed, p.m_20184_().f_82480_ + 0.1, look.f_82481_ * speed));
        p.f_19864_ = true;
        // The effect ends at the far end of the trail, measured from the starting position.
        effect(p, kind, null, from.m_82549_(look.m_82490_(length)), expires);
        return true;
    }

    /** A venom pulse: 6 damage and weakness within 5 blocks. */
    private static boolean flux(ServerPlayer p, long now) {
        // Flux works like a burst without the launch, and it also succeeds with nobody near.
        for (LivingEntity t : nearby(p, p.m_20182_(), 5.0)) {
            hit(p, t, 6.0F);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0, false, false));
        }
        effect(p, HeroEffectEntity.VENOM_FLUX, null, p.m_20182_(), now + 20);
        return true;
    }

    /** The aimed target is lifted off the ground for 40 ticks and takes 4 damage. */
    private static boolean lift(ServerPlayer p, long now) {
        LivingEntity t = target(p, 16.0);
        if (!enemy(p, t)) return false;
        hit(p, t, 4.0F);
        t.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 40, 1, false, false));
        effect(p, HeroEffectEntity.VENOM_LIFT, t, t.m_20191_().m_82399_(), now + 40);
        return true;
    }

    /** A leap along the look; an enemy aimed at within 12 blocks is struck for 8 and slowed. */
    private static boolean pounce(ServerPlayer p, long now) {
        Vec3 look = p.m_20154_();
        // The vertical launch is at least 0.6: a level look gives 0 + 0.4, which is raised to 0.6,
        // and looking higher adds more.
        p.m_20256_(new Vec3(look.f_82479_ * 1.4, Math.max(0.6, look.f_82480_ + 0.4), look.f_82481_ * 1.4));
        p.f_19864_ = true;
        p.f_19789_ = 0.0F;
        LivingEntity t = target(p, 12.0);
        // A miss still counts as a cast: the leap and its effect have already happened.
        if (enemy(p, t)) {
            hit(p, t, 8.0F);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
        }
        // The target may be null here; the effect then has no target and ends 6 blocks along the
        // look.
        effect(p, HeroEffectEntity.PANTHER_POUNCE, t, p.m_20182_().m_82549_(look.m_82490_(6.0)), now + 16);
        return true;
    }

    private static void effect(ServerPlayer p, int kind, Entity target, Vec3 end, long expires) {
        HeroEffectEntity fx = ModEntities.HERO_EFFECT.get().m_20615_(p.m_284548_());
        // Entity creation can yield null; the action still reports success, just without an
        // effect.
        if (fx == null) return;
        fx.configure(kind, p, target, end, expires);
        p.m_284548_().m_7967_(fx);
    }

    /** A living target that is not the caster and not allied; players only when PvP allows it. */
    private static boolean enemy(ServerPlayer p, LivingEntity t) {
        return t != null && t != p && t.m_6084_() && !t.m_5833_() && !p.m_7307_(t)
                && (!(t instanceof Player other) || p.m_7099_(other));
    }

    private static List<LivingEntity> nearby(ServerPlayer p, Vec3 c, double r) {
        // The box is a cube of half-side r and only prefilters. The squared-distance test then
        // keeps the sphere, so r = 5 keeps entities whose squared distance is at most 25.
        return p.m_284548_().m_6443_(LivingEntity.class, new AABB(c, c).m_82400_(r),
                t -> enemy(p, t) && t.m_20238_(c) <= r * r);
    }

    private static void hit(ServerPlayer p, LivingEntity t, float damage) {
        // The target's hurt cooldown is zeroed first, so a recent hit does not block this one and
        // every target in a burst or trail takes damage.
        t.f_19802_ = 0;
        // The damage is a player-attack source credited to the caster.
        t.m_6469_(p.m_269291_().m_269075_(p), damage);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires both phases each tick, so filtering to the end phase makes these ticks run
        // once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        ChancePowerService.tick();
        LocalTimeService.tick();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Client-side player ticks are skipped, since venom is kept only on the server.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        ChancePowerService.playerTick(player);
        Float charge = VENOM.get(player.m_20148_());
        // A full pool is dropped, so only players who spent venom are kept.
        if (charge != null && player.f_19797_ % 4 == 0) {
            // A refill that would reach 100 removes the entry instead of storing it, and a missing
            // entry reads back as full.
            if (charge + 1.0F >= MAX_VENOM) VENOM.remove(player.m_20148_());
            else VENOM.put(player.m_20148_(), charge + 1.0F);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only joins on the server side are passed on.
        if (!event.getLevel().m_5776_()) ChancePowerService.joined(event.getEntity());
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Every projectile impact is passed on without any filtering.
        ChancePowerService.impact(event);
    }

    /** LOWEST, so the anvil cap applies to the amount every other handler has settled. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        event.setAmount(ChancePowerService.clampDamage(event.getEntity(), event.getAmount()));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ChancePowerService.logout(player);
            // Both local time variants, true and false, are cleared for the player.
            LocalTimeService.remove(player, true);
            LocalTimeService.remove(player, false);
            // Dropping the entry means a player who logs back in starts with a full pool.
            VENOM.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ChancePowerService.clear();
        LocalTimeService.clear();
        // Static maps outlive a stopped server within the same process, so they are emptied here.
        VENOM.clear();
    }
}
