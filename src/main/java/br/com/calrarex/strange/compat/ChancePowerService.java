/*
 * Runs the server side of several chance-based powers: delayed anvil or barrel drops onto a
 * targeted enemy, thrown cards that ricochet from enemy to enemy, periodic wolf effect refreshes,
 * and a hearing cue that reports the nearest living creature. cast queues a Drop and spawns its
 * marker, impact queues a Hop after a flagged card hits an enemy, and tick resolves whatever has
 * come due. playerTick records card holding, which joined reads to decide whether a thrown card
 * may ricochet. All of this state is static and shared by every player, capped at 128 drops and
 * 256 hops, and purged per player by logout or fully by clear.
 */
package br.com.calrarex.strange.compat;

import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.service.CastAnimationService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.threetag.palladium.entity.CustomProjectile;
import net.threetag.palladium.power.PowerManager;

/** Server-only timing/state for chance-based Luck, Wolf, and Daredevil utilities. */
public final class ChancePowerService {
    /**
     * A pending falling-object hit: impact is the game time at which it resolves, point is the
     * spot the target must still overlap then, and anvil selects capped anvil damage over barrel
     * damage with knockback.
     */
    private record Drop(ServerLevel level, ServerPlayer owner, LivingEntity target, Vec3 point, long impact, boolean anvil) {
    }

    /**
     * One queued ricochet: template is the saved card used to rebuild the next card, visited holds
     * every target already hit in this chain, depth counts bounces so far, and at is the game time
     * it becomes due.
     */
    private record Hop(ServerLevel level, ServerPlayer owner, LivingEntity previous, Vec3 point, CompoundTag template,
                       Set<UUID> visited, int depth, float damage, long at) {
    }

    /**
     * Per player: the last reported target, its distance when last checked, and the earliest game
     * time a new cue may play.
     */
    private record Hearing(UUID target, double distance, long next) {
    }

    /**
     * Present only while tick applies anvil damage, so clampDamage can tell which entity the cap
     * belongs to.
     */
    private record DamageLimit(UUID target, float cap) {
    }

    private static final List<Drop> DROPS = new ArrayList<>();
    private static final List<Hop> HOPS = new ArrayList<>();
    /**
     * Game time at which each player was last seen holding a playing card, giving a one-tick grace
     * after the card leaves the hand.
     */
    private static final Map<UUID, Long> CARD_HAND = new HashMap<>();
    private static final Map<UUID, Hearing> HEARING = new HashMap<>();
    /**
     * Thread-local, so the cap affects only damage handled on the thread that set it; tick removes
     * it in a finally block.
     */
    private static final ThreadLocal<DamageLimit> LIMITED_DAMAGE = new ThreadLocal<>();

    private ChancePowerService() {
    }

    /**
     * Rank 0 or below gives no chance; 1 gives 15%, 2 gives 20%, and 3 or higher gives 33%.
     */
    public static float dodgeChance(int rank) {
        return rank >= 3 ? 0.33F : rank == 2 ? 0.20F : rank == 1 ? 0.15F : 0F;
    }

    /**
     * 20% of max health, capped at 20 and at health minus one so the hit cannot kill; max 40 and
     * health 5 give min(8, 4) = 4, while health at or below 1 gives 0.
     */
    public static float anvilDamage(float max, float health) {
        return Math.max(0F, Math.min(Math.min(max * 0.20F, 20F), health - 1F));
    }

    /**
     * True only for the current tick or the one before; a stored time in the future fails, and
     * callers' default of -10 fails for any non-negative game time.
     */
    public static boolean recentCard(long stored, long now) {
        return stored <= now && now - stored <= 1L;
    }

    /** Caps damage to the target under an active anvil limit, never dropping it below one health. */
    public static float clampDamage(LivingEntity target, float damage) {
        var limit = LIMITED_DAMAGE.get();
        // With a cap of 4 on a target at 10 health, 12 incoming damage becomes min(12, min(4, 9))
        // = 4; every other entity's damage passes through unchanged.
        return limit != null && limit.target.equals(target.m_20148_())
                ? Math.min(damage, Math.min(limit.cap, Math.max(0F, target.m_21223_() - 1F))) : damage;
    }

    /**
     * True when any power holder has an enabled ability under key; an entity with no power handler
     * has none.
     */
    public static boolean enabled(LivingEntity player, String key) {
        var handler = PowerManager.getPowerHandler(player);
        if (handler.isEmpty()) {
            return false;
        }
        return handler.get().getPowerHolders().values().stream().anyMatch(holder -> {
            var ability = holder.getAbilities().get(key);
            return ability != null && ability.isEnabled();
        });
    }

    /**
     * Returns whether anything happened. Lightning strikes at once; every other action takes the
     * drop path, using the anvil only for exactly "luck_anvil" and the barrel otherwise.
     */
    public static boolean cast(ServerPlayer p, String action) {
        if (DampenedCompat.isActionDampened(p, action)) {
            return false;
        }
        var t = PackCombatService.target(p, 32);
        if (t == null) {
            return false;
        }
        if (action.equals("luck_lightning")) {
            var bolt = EntityType.f_20465_.m_20615_(p.m_284548_());
            if (bolt == null) {
                return false;
            }
            bolt.m_20219_(t.m_20182_());
            bolt.m_20874_(true);
            p.m_284548_().m_7967_(bolt);
            // Besides spawning the bolt, the target directly takes a fixed 16 damage attributed to
            // the caster.
            t.m_6469_(p.m_269291_().m_269075_(p), 16);
            p.m_284548_().m_5594_(null, t.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, .8f, 1.1f);
            return true;
        }
        // Trace upward for headroom; the falling marker starts just below any ceiling.
        var point = t.m_20182_().m_82520_(0, t.m_20206_() * .5, 0);
        // The drop starts 6 blocks above mid-body; a ceiling 4 blocks up moves the start to 0.6
        // below the hit, leaving a 3.4 gap.
        var top = point.m_82520_(0, 6, 0);
        var blocked = p.m_9236_().m_45547_(new ClipContext(point, top,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, p));
        if (blocked.m_6662_() != HitResult.Type.MISS) {
            top = blocked.m_82450_().m_82520_(0, -.6, 0);
        }
        // A gap under 1.5 is refused with a message; for example, a ceiling 2 blocks above the
        // mid-body point leaves only 1.4.
        if (top.f_82480_ - point.f_82480_ < 1.5) {
            p.m_5661_(Component.m_237115_("message.calrarex.luck_headroom"), true);
            return false;
        }
        // Global limit across all players, checked before any marker is spawned.
        if (DROPS.size() >= 128) {
            return false;
        }
        boolean anvil = action.equals("luck_anvil");
        var marker = ModEntities.HERO_EFFECT.get().m_20615_(p.m_284548_());
        if (marker == null) {
            return false;
        }
        // The marker only shows the falling object; the hit itself is resolved by the Drop queued
        // below.
        marker.configure(anvil ? HeroEffectEntity.LUCK_ANVIL : HeroEffectEntity.LUCK_BARREL, p, t, point, p.m_9236_().m_46467_() + 25L);
        marker.m_20219_(top);
        // If the marker cannot be added to the world, no Drop is queued.
        if (!p.m_284548_().m_7967_(marker)) {
            return false;
        }
        // Resolved in tick 20 game ticks from now.
        DROPS.add(new Drop(p.m_284548_(), p, t, point, p.m_9236_().m_46467_() + 20L, anvil));
        p.m_284548_().m_5594_(null, t.m_20183_(), SoundEvents.f_11745_, SoundSource.PLAYERS, .55f, .7f);
        return true;
    }

    /**
     * Card tracking runs every tick; the power logic after it runs only every 10 ticks, and only
     * while the player is alive and not frozen.
     */
    public static void playerTick(ServerPlayer p) {
        long now = p.m_9236_().m_46467_();
        if (isCard(p.m_21205_())) {
            CARD_HAND.put(p.m_20148_(), now);
        } else if (!recentCard(CARD_HAND.getOrDefault(p.m_20148_(), -10L), now)) {
            CARD_HAND.remove(p.m_20148_());
        }
        if (now % 10L != 0L || !p.m_6084_() || LocalTimeService.isFrozen(p)) {
            return;
        }

        // Every 20 ticks, which always lands on one of the 10-tick passes; stage_2_wolf raises the
        // amplifier from 0 to 1.
        if (enabled(p, "calrarex_wolf_vigor") && now % 20L == 0L) {
            int amplifier = enabled(p, "stage_2_wolf") ? 1 : 0;
            // Refresh regeneration only when it is missing, weaker, or about to expire.
            var regen = p.m_21124_(MobEffects.f_19605_);
            // A stronger regeneration is never downgraded: an amplifier 1 effect with 200 ticks
            // left stays even when amplifier is 0. An equal one is renewed to 60 ticks only once
            // 10 or fewer remain.
            if (regen == null || regen.m_19564_() < amplifier || regen.m_19564_() == amplifier && regen.m_19557_() <= 10) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, amplifier, false, false));
            }
            // These 40-tick effects are reapplied every 20 ticks, so they never lapse while the
            // ability stays on; the 1-tick effect below is added every 100 ticks.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, amplifier, false, false));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 0, false, false));
            if (now % 100L == 0L) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 1, 0, false, false));
            }
        }

        // Clearing the state when hearing is off means the first pass after re-enabling counts as
        // changed.
        if (!enabled(p, "calrarex_daredevil_hearing")) {
            HEARING.remove(p.m_20148_());
            return;
        }
        // The 16-block box is trimmed to a sphere by the squared-distance limit of 256; the filter
        // also drops the player, entities failing the alive check and allies, and the closest
        // remaining entity wins.
        var nearest = p.m_9236_().m_6443_(LivingEntity.class, p.m_20191_().m_82400_(16),
                        e -> e != p && e.m_6084_() && !e.m_5833_() && !p.m_7307_(e)
                                && p.m_20280_(e) <= 256)
                .stream().min(Comparator.comparingDouble(p::m_20280_)).orElse(null);
        if (nearest == null) {
            HEARING.remove(p.m_20148_());
            return;
        }
        double distance = p.m_20270_(nearest);
        var last = HEARING.get(p.m_20148_());
        long next = last == null ? 0L : last.next;
        // A first reading, a new target, or one more than 0.3 closer counts as changed: going from
        // 8.0 to 7.6 counts, going to 7.8 does not.
        boolean changed = last == null || !last.target.equals(nearest.m_20148_()) || distance < last.distance - .3;
        // At most one cue every 60 ticks, and an unchanged target cues only when p.m_142582_ is
        // false for it.
        if (now >= next && (changed || !p.m_142582_(nearest))) {
            // The distance is rounded up for display, so 7.2 shows as 8.
            p.m_5661_(Component.m_237110_("message.calrarex.hearing_nearby", nearest.m_5446_(),
                    (int) Math.ceil(distance)), true);
            // Quiet cue heard only by this player.
            p.m_6330_(SoundEvents.f_12215_.m_203334_(), SoundSource.PLAYERS, .22f, 1.25f);
            next = now + 60L;
        }
        // Stored on every pass, cue or not, so the 0.3 comparison is against the last check; a
        // target closing 0.1 blocks per pass is never counted as changed.
        HEARING.put(p.m_20148_(), new Hearing(nearest.m_20148_(), distance, next));
    }

    /**
     * Only "calrarex_gambit_throw" projectiles owned by a server player are considered; they
     * ricochet if the card is held now or was held last tick.
     */
    public static void joined(Entity e) {
        if (!(e instanceof CustomProjectile cp) || !(cp.m_19749_() instanceof ServerPlayer p)
                || !cp.m_19880_().contains("calrarex_gambit_throw")) {
            return;
        }
        if (enabled(p, "calrarex_gambit_ricochet_active")
                && (isCard(p.m_21205_())
                || recentCard(CARD_HAND.getOrDefault(p.m_20148_(), -10L), p.m_9236_().m_46467_()))) {
            // impact reads this flag; cards without it never bounce.
            cp.getPersistentData().m_128379_("calrarexRicochet", true);
            CastAnimationService.pulse(p, "gambit_ricochet");
            addCardAppearance(cp);
        }
    }

    /**
     * Adds the playing-card item look only when the projectile has no item appearance yet, so
     * repeated calls do not stack.
     */
    private static void addCardAppearance(CustomProjectile projectile) {
        if (projectile.appearances.stream().noneMatch(
                appearance -> appearance instanceof CustomProjectile.ItemAppearance)) {
            var card = new CompoundTag();
            card.m_128359_("Item", "fsang:playing_card");
            projectile.appearances.add(new CustomProjectile.ItemAppearance(card));
        }
    }

    /**
     * Ricochet handling for flagged cards. Hits on already-visited or non-enemy entities are
     * cancelled so the card passes through; a valid hit schedules at most one Hop per card.
     */
    public static void impact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof CustomProjectile cp) || cp.m_9236_().f_46443_
                || !cp.getPersistentData().m_128471_("calrarexRicochet")
                || !(cp.m_19749_() instanceof ServerPlayer p)) {
            return;
        }
        var result = event.getRayTraceResult();
        if (!(result instanceof EntityHitResult hit)) {
            return;
        }
        Set<UUID> visited = visited(cp.getPersistentData());
        // Cancelling stops the card from damaging a repeat target or a non-enemy.
        if (visited.contains(hit.m_82443_().m_20148_()) || !enemy(p, hit.m_82443_())) {
            event.setCanceled(true);
            return;
        }
        if (cp.getPersistentData().m_128471_("calrarexBounceHandled")) {
            return;
        }
        // The flag is set before the enable and frozen checks, so a card that fails them is not
        // reconsidered on a later impact.
        cp.getPersistentData().m_128379_("calrarexBounceHandled", true);
        if (!enabled(p, "calrarex_gambit_ricochet_active") || LocalTimeService.isFrozen(p)) {
            return;
        }
        int depth = cp.getPersistentData().m_128451_("calrarexBounceDepth");
        // The depth is 0 on a thrown card, because an absent key reads as 0, and a Hop is queued
        // only while it is below 7, so a chain respawns at most seven cards.
        if (depth >= 7 || HOPS.size() >= 256) {
            return;
        }
        // This set came from the card's data and now belongs to the Hop.
        visited.add(hit.m_82443_().m_20148_());
        var template = new CompoundTag();
        // Saves the whole card, persistent data included; the id is written so EntityType can
        // rebuild it later.
        cp.m_20240_(template);
        // Drop the UUID and passengers so the respawned card is a fresh entity.
        template.m_128359_("id", BuiltInRegistries.f_256780_.m_7981_(cp.m_6095_()).toString());
        template.m_128473_("UUID");
        template.m_128473_("Passengers");
        // The cast is safe because enemy() above accepted only a LivingEntity. The hop becomes due
        // one tick later.
        HOPS.add(new Hop(p.m_284548_(), p, (LivingEntity) hit.m_82443_(), hit.m_82450_(), template, visited,
                depth + 1, cp.damage, p.m_9236_().m_46467_() + 1));
    }

    /**
     * Rebuilds the visited set from the card's stored strings, skipping any entry that is not a
     * valid UUID.
     */
    private static Set<UUID> visited(CompoundTag data) {
        var out = new HashSet<UUID>();
        for (var entry : data.m_128437_("calrarexVisited", 8)) {
            try {
                out.add(UUID.fromString(entry.m_7916_()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return out;
    }

    private static boolean enemy(ServerPlayer p, Entity e) {
        // Another player counts as an enemy only when p.m_7099_(other) is true; allies and the
        // owner never count.
        return e instanceof LivingEntity l && l.m_6084_() && !l.m_5833_() && l != p && !p.m_7307_(l)
                && (!(l instanceof Player other) || p.m_7099_(other));
    }

    private static boolean isCard(ItemStack s) {
        return !s.m_41619_()
                && BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString().equals("fsang:playing_card");
    }

    /**
     * Searches f_35974_ first, then f_35976_, returning the live stack so shrinking it in tick
     * spends from the inventory; returns an empty stack when no card is found.
     */
    private static ItemStack nextCard(ServerPlayer p) {
        for (var s : p.m_150109_().f_35974_) {
            if (isCard(s)) {
                return s;
            }
        }
        for (var s : p.m_150109_().f_35976_) {
            if (isCard(s)) {
                return s;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Called once per server tick: due drops are resolved first, then due hops.
     */
    public static void tick() {
        for (var it = DROPS.iterator(); it.hasNext(); ) {
            var d = it.next();
            var p = d.owner;
            // A drop is discarded without effect if its owner has died, m_9232_ is true, the owner
            // or target is in another level, or GENETIC is dampened.
            if (!p.m_6084_() || p.m_9232_() || p.m_9236_() != d.level || d.target.m_9236_() != d.level
                    || DampenedCompat.isDampened(p, DampeningRules.Origin.GENETIC)) {
                it.remove();
                continue;
            }
            if (p.m_9236_().m_46467_() < d.impact) {
                continue;
            }
            // Removed before the remaining checks, so a due drop resolves at most once even when
            // it misses.
            it.remove();
            if (LocalTimeService.isFrozen(p) || !enemy(p, d.target)) {
                continue;
            }
            // The target may have moved; only contact around the marked point counts as an impact.
            if (!d.target.m_20191_().m_82381_(new AABB(d.point, d.point).m_82400_(.8))) {
                continue;
            }
            if (d.anvil) {
                float amount = anvilDamage(d.target.m_21233_(), d.target.m_21223_());
                // The cap makes clampDamage hold the final damage to amount for this target;
                // finally removes it even if the damage call throws.
                LIMITED_DAMAGE.set(new DamageLimit(d.target.m_20148_(), amount));
                try {
                    if (amount > 0) {
                        d.target.m_6469_(p.m_269291_().m_269075_(p), amount);
                    }
                } finally {
                    LIMITED_DAMAGE.remove();
                }
            } else if (d.target.m_6469_(p.m_269291_().m_269075_(p), 8)) {
                d.target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
                // Knock the target horizontally away from the caster, with a slight lift.
                var kick = d.target.m_20182_().m_82546_(p.m_20182_()).m_82542_(1, 0, 1).m_82541_();
                // The vertical component was zeroed before normalizing, so the push is 0.9
                // horizontally plus a 0.3 lift.
                d.target.m_20256_(kick.m_82490_(.90).m_82520_(0, .30, 0));
                d.target.f_19864_ = true;
            }
            p.m_284548_().m_5594_(null, d.target.m_20183_(),
                    d.anvil ? SoundEvents.f_11668_ : SoundEvents.f_12346_, SoundSource.PLAYERS, .65f, .8f);
        }

        // Due hops are collected before any are fired, and every due hop is removed whether or not
        // it then fires.
        var ready = new ArrayList<Hop>();
        for (var it = HOPS.iterator(); it.hasNext(); ) {
            var h = it.next();
            if (!h.owner.m_6084_() || h.owner.m_9232_() || h.owner.m_9236_() != h.level
                    || h.previous.m_9236_() != h.level) {
                it.remove();
                continue;
            }
            if (h.owner.m_9236_().m_46467_() >= h.at) {
                ready.add(h);
                it.remove();
            }
        }
        for (var h : ready) {
            var p = h.owner;
            if (LocalTimeService.isFrozen(p) || !enabled(p, "calrarex_gambit_ricochet_active")) {
                continue;
            }
            var from = h.point;
            // Enemies within 5 blocks of the impact point (squared 25 to their box centre), not
            // yet visited and with no block between the point and their centre; the nearest one is
            // chosen.
            var next = p.m_9236_().m_6443_(LivingEntity.class,
                            new AABB(from, from).m_82400_(5),
                            e -> enemy(p, e) && !h.visited.contains(e.m_20148_()) && e.m_20191_().m_82399_().m_82557_(from) <= 25)
                    .stream()
                    .filter(e -> p.m_9236_().m_45547_(new ClipContext(from,
                                    e.m_20191_().m_82399_(), ClipContext.Block.COLLIDER,
                                    ClipContext.Fluid.NONE, p))
                            .m_6662_() == HitResult.Type.MISS)
                    .min(Comparator.comparingDouble(e -> e.m_20238_(from))).orElse(null);
            if (next == null) {
                continue;
            }
            var card = nextCard(p);
            // Each bounce spends a card unless the player can build instantly.
            if (card.m_41619_() && !p.m_150110_().f_35937_) {
                continue;
            }
            // Rebuilt from the saved template; a result that is not a CustomProjectile is skipped.
            var shot = EntityType.m_20645_(h.template, p.m_284548_(), entity -> entity);
            if (!(shot instanceof CustomProjectile cp)) {
                continue;
            }
            cp.m_5602_(p);
            cp.m_20137_("calrarex_gambit_throw");
            cp.m_20219_(from);
            cp.gravity = 0;
            cp.lifetime = 60;
            cp.explosionRadius = 0;
            cp.commandOnEntityHit = null;
            cp.commandOnBlockHit = null;
            cp.preventShooterInteraction = true;
            // Damage falls 15% per bounce with a floor of 2: 10 becomes 8.5, then 7.225, while 2.2
            // becomes 2 instead of 1.87.
            cp.damage = Math.max(2f, h.damage * .85f);
            cp.getPersistentData().m_128379_("calrarexRicochet", true);
            // The template carried the handled flag set by impact; without removing it, the new
            // card would never bounce.
            cp.getPersistentData().m_128473_("calrarexBounceHandled");
            cp.getPersistentData().m_128405_("calrarexBounceDepth", h.depth);
            var visitedTag = new ListTag();
            h.visited.forEach(id -> visitedTag.add(StringTag.m_129297_(id.toString())));
            // The visited list is written back so the next impact skips every earlier target in
            // the chain.
            cp.getPersistentData().m_128365_("calrarexVisited", visitedTag);
            addCardAppearance(cp);
            var aim = next.m_20191_().m_82399_().m_82546_(from);
            // Fire the new card from the impact point toward the next target's center.
            cp.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, 1.5f, 0);
            // The card is spent only when the new card actually joins the world.
            if (p.m_284548_().m_7967_(cp)) {
                if (!p.m_150110_().f_35937_) {
                    card.m_41774_(1);
                    p.m_150109_().m_6596_();
                }
                p.m_284548_().m_5594_(null, h.previous.m_20183_(), SoundEvents.f_12520_,
                        SoundSource.PLAYERS, .35f, 1.7f);
            }
        }
    }

    /**
     * Pending drops and hops are matched by object identity with the leaving player.
     */
    public static void logout(ServerPlayer p) {
        CARD_HAND.remove(p.m_20148_());
        HEARING.remove(p.m_20148_());
        DROPS.removeIf(d -> d.owner == p);
        HOPS.removeIf(h -> h.owner == p);
    }

    /**
     * LIMITED_DAMAGE.remove clears the value only for the calling thread.
     */
    public static void clear() {
        DROPS.clear();
        HOPS.clear();
        CARD_HAND.clear();
        HEARING.clear();
        LIMITED_DAMAGE.remove();
    }
}
