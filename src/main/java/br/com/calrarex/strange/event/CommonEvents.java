/*
 * Routes Forge game events into the mod's power services. Damage and fall events are cancelled or
 * scaled for active powers, wards, shields and the mirror dimension. Join, leave and tick events
 * drive per-level, per-entity and per-player service updates. Login, logout, dimension change,
 * respawn, clone and server shutdown release or restore per-player state. Timed states such as the
 * whip lock and bound keys live in each entity's persistent data as absolute level times, which
 * the tick handlers later clear.
 */
package br.com.calrarex.strange.event;

import br.com.calrarex.strange.ability.RogueGrabAbility;
import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.compat.PointBlankCompat;
import br.com.calrarex.strange.entity.MysticPortalEntity;
import br.com.calrarex.strange.service.AirStepService;
import br.com.calrarex.strange.service.AstralProjectionService;
import br.com.calrarex.strange.service.HeroPowerService;
import br.com.calrarex.strange.service.MagicStyle;
import br.com.calrarex.strange.service.MirrorDimensionService;
import br.com.calrarex.strange.service.MysticCombatService;
import br.com.calrarex.strange.service.MysticRevelationService;
import br.com.calrarex.strange.service.PortalViewService;
import br.com.calrarex.strange.service.PortalVoiceService;
import br.com.calrarex.strange.service.PossessionService;
import br.com.calrarex.strange.service.PowerIdMigration;
import br.com.calrarex.strange.service.RemoteGrabService;
import br.com.calrarex.strange.service.RitualMagic;
import br.com.calrarex.strange.service.RogueAbsorptionService;
import br.com.calrarex.strange.service.RogueCooldowns;
import br.com.calrarex.strange.service.SkillDamageService;
import br.com.calrarex.strange.service.StrangeTelekinesisService;
import br.com.calrarex.strange.service.SuitUpService;
import br.com.calrarex.strange.service.TemporalLoopService;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.threetag.palladium.entity.CustomProjectile;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "strangearts")
public final class CommonEvents {

    /**
     * Dust particle for the shield-block burst; it is passed through MagicStyle.particle with the
     * defender before spawning rather than used directly.
     */
    private static final DustParticleOptions SHIELD_BURST = new DustParticleOptions(
            new Vector3f(1.0f, 0.18f, 0.01f),
            0.9f
    );
    /**
     * Power ids checked with DampenedCompat.hasActivePower. Each one selects some mix of fall
     * immunity, a damage multiplier, periodic healing or flight particles in the handlers below.
     */
    private static final ResourceLocation STRANGE_POWER = ResourceLocation.fromNamespaceAndPath("strangearts", "strange");
    private static final ResourceLocation IKARIS_POWER = ResourceLocation.fromNamespaceAndPath("strangearts", "ikaris");
    private static final ResourceLocation ADAM_POWER = ResourceLocation.fromNamespaceAndPath("strangearts", "adam");
    private static final ResourceLocation LOKI_POWER = ResourceLocation.fromNamespaceAndPath("strangearts", "loki");
    private static final ResourceLocation IRON_FIST_POWER = ResourceLocation.fromNamespaceAndPath("strangearts", "iron_fist");

    private CommonEvents() {
    }

    /**
     * Checks run in order, and the first match cancels the attack: a whip-locked attacker cannot
     * hit at all, then mirror interception, then the ward against tagged damage, then the
     * directional shield. A ray bullet from PointBlankCompat skips both the ward and the shield.
     */
    @SubscribeEvent
    public static void onLivingAttacked(LivingAttackEvent event) {
        // The lock key holds an absolute level time, and a missing key reads as 0, so attackers
        // that were never locked pass this check.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker
                && attacker.getPersistentData().m_128454_("calrarexWhipLockedUntil") > attacker.m_9236_().m_46467_()) {
            event.setCanceled(true);
            return;
        }
        LivingEntity defender = event.getEntity();
        if (MirrorDimensionService.interceptDamage(defender, event.getSource(), event.getAmount())) {
            event.setCanceled(true);
            return;
        }
        if (RitualMagic.wardActive(defender) && event.getSource().m_269533_(DamageTypeTags.f_268524_)
                && !PointBlankCompat.isRayBullet()) {
            event.setCanceled(true);
            return;
        }
        if (PointBlankCompat.isRayBullet() || !MysticCombatService.isShielding(defender)) {
            return;
        }

        // Attacks whose source gives no position cannot be aimed against, so the shield never
        // blocks them.
        Vec3 source = event.getSource().m_7270_();
        if (source == null) {
            return;
        }

        // Block attacks arriving within 72 degrees of the horizontal look direction
        Vec3 horizontalLook = defender.m_20154_().m_82542_(1.0, 0.0, 1.0).m_82541_();
        // Both vectors are flattened to the horizontal plane and normalized, so their dot product
        // is the cosine of the horizontal angle between them; the threshold cos(72°) is about
        // 0.309. An attack from straight ahead gives 1 and is blocked, while one from directly
        // beside gives 0 and is not.
        Vec3 incoming = source.m_82546_(defender.m_146892_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
        if (horizontalLook.m_82526_(incoming) >= Math.cos(Math.toRadians(72.0))) {
            event.setCanceled(true);
            defender.m_9236_().m_5594_(null, defender.m_20183_(), SoundEvents.f_12346_,
                    SoundSource.PLAYERS, 0.8f, 1.35f);
            if (defender.m_9236_() instanceof ServerLevel level) {
                // The burst of 28 particles spawns 1.15 along the look vector and only when the
                // level is a ServerLevel.
                Vec3 impact = defender.m_146892_().m_82549_(defender.m_20154_().m_82490_(1.15));
                level.m_8767_(MagicStyle.particle(defender, SHIELD_BURST),
                        impact.f_82479_, impact.f_82480_, impact.f_82481_,
                        28, 0.34, 0.34, 0.08, 0.025);
            }
        }
    }

    /**
     * Fall protection from AirStep or any of the Strange, Ikaris or Adam powers resets the
     * entity's f_19789_ field to zero and cancels the fall. Without one of these the event is left
     * untouched.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!AirStepService.hasFallProtection(event.getEntity())
                && !DampenedCompat.hasActivePower(event.getEntity(), STRANGE_POWER)
                && !DampenedCompat.hasActivePower(event.getEntity(), IKARIS_POWER)
                && !DampenedCompat.hasActivePower(event.getEntity(), ADAM_POWER)) {
            return;
        }
        event.getEntity().f_19789_ = 0.0f;
        event.setCanceled(true);
    }

    /**
     * Reductions multiply together in a fixed order: each active power's factor, then the ward,
     * then the karmic shield. For example, 20 damage to a Strange holder under a ward becomes 20 ×
     * 0.55 × 0.60 = 6.6. The early returns cancel outright for mirror interception, for the six
     * listed damage types under Ikaris, and for the f_268671_ type under fall protection.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (MirrorDimensionService.interceptDamage(event.getEntity(), event.getSource(), event.getAmount())) {
            event.setCanceled(true);
            return;
        }
        if (DampenedCompat.hasActivePower(event.getEntity(), IKARIS_POWER)
                && (event.getSource().m_276093_(DamageTypes.f_268631_)
                || event.getSource().m_276093_(DamageTypes.f_268468_)
                || event.getSource().m_276093_(DamageTypes.f_268546_)
                || event.getSource().m_276093_(DamageTypes.f_268434_)
                || event.getSource().m_276093_(DamageTypes.f_268722_)
                || event.getSource().m_276093_(DamageTypes.f_268444_))) {
            event.setCanceled(true);
            return;
        }
        if (event.getSource().m_276093_(DamageTypes.f_268671_)
                && (AirStepService.hasFallProtection(event.getEntity())
                || DampenedCompat.hasActivePower(event.getEntity(), STRANGE_POWER)
                || DampenedCompat.hasActivePower(event.getEntity(), IKARIS_POWER)
                || DampenedCompat.hasActivePower(event.getEntity(), ADAM_POWER))) {
            event.getEntity().f_19789_ = 0.0f;
            event.setCanceled(true);
            return;
        }
        if (!event.isCanceled() && DampenedCompat.hasActivePower(event.getEntity(), STRANGE_POWER)) {
            event.setAmount(event.getAmount() * 0.55f);
        }
        if (!event.isCanceled() && DampenedCompat.hasActivePower(event.getEntity(), IKARIS_POWER)) {
            event.setAmount(event.getAmount() * 0.75f);
        }
        if (!event.isCanceled() && DampenedCompat.hasActivePower(event.getEntity(), ADAM_POWER)) {
            event.setAmount(event.getAmount() * 0.80f);
        }
        if (!event.isCanceled() && DampenedCompat.hasActivePower(event.getEntity(), LOKI_POWER)) {
            event.setAmount(event.getAmount() * 0.90f);
        }
        if (!event.isCanceled() && DampenedCompat.hasActivePower(event.getEntity(), IRON_FIST_POWER)) {
            event.setAmount(event.getAmount() * 0.85f);
        }
        // The ward reduces anything without the f_268738_ tag, and unlike the power factors it
        // also applies to entities holding none of the powers.
        if (RitualMagic.wardActive(event.getEntity()) && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            event.setAmount(event.getAmount() * 0.60f);
        }
        // Reflection uses the amount already cut by every earlier factor and by the 0.40 shield.
        // For example, 10 incoming becomes 4, and the attacker takes min(6, 4 × 0.35) = 1.4. The
        // cap of 6 applies only once the reduced amount passes about 17.1, and self-inflicted
        // damage is not reflected.
        if (!event.isCanceled() && HeroPowerService.hasKarmicShield(event.getEntity())) {
            event.setAmount(event.getAmount() * 0.40f);
            if (event.getSource().m_7639_() instanceof LivingEntity attacker && attacker != event.getEntity()) {
                attacker.m_6469_(event.getEntity().m_269291_().m_269425_(), Math.min(6.0f, event.getAmount() * 0.35f));
            }
        }
        // TemporalLoopService only hears about hurts to server players that still carry positive
        // damage after every reduction.
        if (!event.isCanceled() && event.getAmount() > 0.0f && event.getEntity() instanceof ServerPlayer player) {
            TemporalLoopService.onHurt(player);
        }
    }

    @SubscribeEvent
    public static void onMirrorProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        if (!(projectile.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // MirrorDimensionService may redirect a projectile between its current position and the
        // hit location; when it reports the projectile as handled, the impact is cancelled.
        if (MirrorDimensionService.routeProjectile(projectile, level,
                projectile.m_20182_(), event.getRayTraceResult().m_82450_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // A tagged bolt with a living owner has its damage scaled once through SkillDamageService.
        // The applied flag is kept in the bolt's persistent data, so a bolt that joins a level
        // again is not scaled twice.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof CustomProjectile bolt
                && bolt.getPersistentData().m_128471_("calrarexTreeDamage")
                && !bolt.getPersistentData().m_128471_("calrarexTreeDamageApplied")
                && bolt.m_19749_() instanceof LivingEntity owner) {
            bolt.damage = SkillDamageService.scale(owner, bolt.damage);
            bolt.getPersistentData().m_128379_("calrarexTreeDamageApplied", true);
        }
        TemporalLoopService.onEntityJoin(event);
        if (event.getEntity() instanceof MysticPortalEntity portal) {
            PortalVoiceService.track(portal);
        }
    }

    /**
     * LOWEST priority makes mirror registration run after the normal-priority join handlers,
     * including onEntityJoin, so it sees any changes they made.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMirrorEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            MirrorDimensionService.onEntityJoin(event.getEntity(), level);
        }
    }

    /**
     * Leaving is reported to the mirror service only for server levels. Portal voice tracking is
     * undone on any level, matching track in onEntityJoin, which has no level check either.
     */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel) {
            MirrorDimensionService.onEntityLeave(event.getEntity());
        }
        if (event.getEntity() instanceof MysticPortalEntity portal) {
            PortalVoiceService.untrack(portal);
        }
    }

    /**
     * While the whip lock time is still in the future, starting to use an item is cancelled;
     * onInteract applies the same rule to player interactions.
     */
    @SubscribeEvent
    public static void onUseItem(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity().getPersistentData().m_128454_("calrarexWhipLockedUntil")
                > event.getEntity().m_9236_().m_46467_()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent event) {
        if (event.getEntity().getPersistentData().m_128454_("calrarexWhipLockedUntil")
                > event.getEntity().m_9236_().m_46467_()) {
            event.setCanceled(true);
        }
    }

    /**
     * Works once per level at the end of each tick, for server levels only. The level-wide
     * services run before the per-player loop.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        long now = level.m_46467_();
        // Only one level matches the server's m_129783_(), so the voice refresh runs once per
        // server tick rather than once per level.
        if (level == level.m_7654_().m_129783_()) {
            PortalVoiceService.refresh(level.m_7654_());
        }
        MysticCombatService.tickBalthakkBarrages(level, now);
        MysticCombatService.tickWhips(level, now);
        MirrorDimensionService.tick(level);
        PortalViewService.tick(level);
        // Iterates a copy of the player list so that services in the loop cannot disturb the
        // iteration if they change the level's players.
        for (ServerPlayer player : List.copyOf(level.m_6907_())) {
            AirStepService.resetIfGrounded(player);
            AstralProjectionService.tick(player);
            PossessionService.tick(player);
            SuitUpService.observe(player);
            RogueAbsorptionService.tick(player);
        }
    }

    /**
     * Enforces two timed states stored as absolute level times: bound, which pins the entity in
     * place with gravity off, and whip lock, which stops its motion. A key of 0 means the state
     * was never set, so the cleanup branches run only once, after a set time has passed.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (!(living.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        long now = level.m_46467_();
        HeroPowerService.tickRoot(living);
        HeroPowerService.tickPsychicShock(living);
        RemoteGrabService.tick(living);

        long until = living.getPersistentData().m_128454_("calrarexBoundUntil");
        if (until <= now) {
            if (until != 0L) {
                // On expiry, the gravity setting saved when binding is restored before all bound
                // keys are removed, so the stored position and binder do not linger.
                living.m_20242_(living.getPersistentData().m_128471_("calrarexBoundHadNoGravity"));
                living.getPersistentData().m_128473_("calrarexBoundUntil");
                living.getPersistentData().m_128473_("calrarexBoundBy");
                living.getPersistentData().m_128473_("calrarexBoundHadNoGravity");
                living.getPersistentData().m_128473_("calrarexBoundX");
                living.getPersistentData().m_128473_("calrarexBoundY");
                living.getPersistentData().m_128473_("calrarexBoundZ");
            }
        } else {
            // Each tick while bound, the entity is moved back to the stored coordinates, its
            // velocity is zeroed and its f_19789_ reset, so it cannot drift from the bound spot.
            living.m_20242_(true);
            living.m_6034_(living.getPersistentData().m_128459_("calrarexBoundX"),
                    living.getPersistentData().m_128459_("calrarexBoundY"),
                    living.getPersistentData().m_128459_("calrarexBoundZ"));
            living.m_20256_(Vec3.f_82478_);
            living.f_19789_ = 0.0f;
            living.f_19864_ = true;
        }

        // Whip lock only zeroes velocity. An expired lock removes its key once and returns before
        // that step.
        long lockUntil = living.getPersistentData().m_128454_("calrarexWhipLockedUntil");
        if (lockUntil <= now) {
            if (lockUntil != 0L) {
                living.getPersistentData().m_128473_("calrarexWhipLockedUntil");
            }
            return;
        }
        living.m_20256_(Vec3.f_82478_);
        living.f_19864_ = true;
    }

    /**
     * Runs at the end of each server player tick. Periodic heals and particles key off the level
     * time, so they fire on fixed ticks shared by all players rather than on per-player timers.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        PowerIdMigration.tick(player);
        HeroPowerService.tickDash(player);
        HeroPowerService.tickIllusions(player);
        MysticRevelationService.tick(player);
        StrangeTelekinesisService.tick(player);
        // Heals 1 when the level time is a multiple of 160 for Ikaris, 180 for Adam or 240 for
        // Loki, and only while m_21223_() is above 0. A player holding several powers gets each
        // heal, and at time 1440 all three fire together.
        if (now % 160L == 0L && DampenedCompat.hasActivePower(player, IKARIS_POWER)
                && player.m_21223_() > 0.0f) {
            player.m_5634_(1.0f);
        }
        if (now % 180L == 0L && DampenedCompat.hasActivePower(player, ADAM_POWER)
                && player.m_21223_() > 0.0f) {
            player.m_5634_(1.0f);
        }
        if (now % 240L == 0L && DampenedCompat.hasActivePower(player, LOKI_POWER)
                && player.m_21223_() > 0.0f) {
            player.m_5634_(1.0f);
        }
        // While m_20096_() is false, Ikaris or Adam holders emit two dust particles every 4 ticks
        // (time & 3 == 0). Every 8 ticks (time & 7 == 0), which is a subset of those, one extra
        // f_123810_ particle is added. The Ikaris colour wins when both powers are active.
        if ((now & 3L) == 0L && !player.m_20096_()
                && (DampenedCompat.hasActivePower(player, IKARIS_POWER)
                || DampenedCompat.hasActivePower(player, ADAM_POWER))) {
            DustParticleOptions color = DampenedCompat.hasActivePower(player, IKARIS_POWER)
                    ? new DustParticleOptions(new Vector3f(1.0f, 0.52f, 0.025f), 0.8f)
                    : new DustParticleOptions(new Vector3f(1.0f, 0.79f, 0.28f), 0.8f);
            player.m_284548_().m_8767_(color, player.m_20185_(), player.m_20186_() + 0.15,
                    player.m_20189_(), 2, 0.22, 0.05, 0.22, 0.015);
            if ((now & 7L) == 0L) {
                player.m_284548_().m_8767_(ParticleTypes.f_123810_, player.m_20185_(),
                        player.m_20186_() + 0.12, player.m_20189_(), 1, 0.12, 0.025, 0.12, 0.008);
            }
        }
    }

    /**
     * Releases the per-player effects the services hold so nothing stays attached to a player who
     * has left. Shielding is turned off even when the entity is not a ServerPlayer.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        MysticCombatService.setShielding(event.getEntity(), false);
        if (event.getEntity() instanceof ServerPlayer player) {
            RitualMagic.releaseGrasp(player);
            StrangeTelekinesisService.release(player);
            RogueGrabAbility.releaseFor(player);
            MysticRevelationService.clear(player);
            SuitUpService.finishPending(player);
            PortalViewService.clear(player);
            MysticCombatService.clearWhip(player);
            MysticCombatService.endBoltsOfBalthakk(player);
            MysticCombatService.endBalthakkLaser(player, false);
            MirrorDimensionService.onLogout(player);
            AstralProjectionService.forceExit(player);
            PossessionService.stopFor(player);
            RogueAbsorptionService.cancelForParticipant(player);
            TemporalLoopService.cancelFor(player);
            HeroPowerService.clearFor(player);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Restores mirror, telekinesis and rogue cooldown state, and recovers any possession or
        // absorption the services consider stranded.
        if (event.getEntity() instanceof ServerPlayer player) {
            MirrorDimensionService.onLogin(player);
            StrangeTelekinesisService.restoreOnLogin(player);
            RogueCooldowns.restore(player);
            PossessionService.restoreIfStranded(player);
            RogueAbsorptionService.restoreIfStranded(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Grasp, telekinesis and revelation are released on a dimension change before the mirror
        // service is notified.
        if (event.getEntity() instanceof ServerPlayer player) {
            RitualMagic.releaseGrasp(player);
            StrangeTelekinesisService.release(player);
            MysticRevelationService.clear(player);
            MirrorDimensionService.onDimensionChanged(player);
        }
    }

    @SubscribeEvent
    public static void onMirrorRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MirrorDimensionService.onRespawn(player);
        }
    }

    /**
     * The old player's holds are released, and mirror state and cooldowns are copied to the new
     * instance. The stored suit is copied only when the clone came from a death. restoreIfStranded
     * runs on the new player even if the original was not a ServerPlayer.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer oldPlayer) {
            RitualMagic.releaseGrasp(oldPlayer);
            StrangeTelekinesisService.release(oldPlayer);
            RogueGrabAbility.releaseFor(oldPlayer);
            if (event.getEntity() instanceof ServerPlayer newPlayer) {
                MirrorDimensionService.onClone(oldPlayer, newPlayer);
                StrangeTelekinesisService.copyCooldown(oldPlayer, newPlayer);
                RogueCooldowns.copy(oldPlayer, newPlayer);
            }
            MysticRevelationService.clear(oldPlayer);
            AstralProjectionService.forceExit(oldPlayer);
            PossessionService.stopFor(oldPlayer);
            HeroPowerService.clearFor(oldPlayer);
            RogueAbsorptionService.cancelForParticipant(oldPlayer);
            if (event.isWasDeath() && event.getEntity() instanceof ServerPlayer newPlayer) {
                SuitUpService.copyStoredSuitOnDeath(oldPlayer, newPlayer);
            }
        }
        if (event.getEntity() instanceof ServerPlayer newPlayer) {
            RogueAbsorptionService.restoreIfStranded(newPlayer);
        }
    }

    /**
     * While players are still online, their telekinesis and grabs are released. onServerStopped
     * then clears the remaining service-wide state, and MirrorDimensionService.clear runs in both
     * handlers.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        MirrorDimensionService.clear();
        for (ServerPlayer player : List.copyOf(event.getServer().m_6846_().m_11314_())) {
            StrangeTelekinesisService.release(player);
            RogueGrabAbility.releaseFor(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        MirrorDimensionService.clear();
        PortalViewService.clearAll();
        PossessionService.stopAll(event.getServer());
        RogueAbsorptionService.stopAll(event.getServer());
        TemporalLoopService.clearAll();
        PortalVoiceService.clear();
        MagicStyle.clearCache();
        HeroPowerService.clearRuntime();
        MysticCombatService.clearRuntimeCaches();
        MysticRevelationService.clearAll();
    }
}
