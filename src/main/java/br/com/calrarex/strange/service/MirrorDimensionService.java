/*
 * Opens, per caster, a mirror field in the overworld that leads into a reflected copy of nearby
 * terrain in a separate mirror level. Each crossing flips gravity and height, and the way back
 * rests on a return ticket stored in the traveller's persistent data. toggle builds a Field
 * (anchor visual, MirrorTerrain, entrance Gate) and files it in FIELDS by caster UUID and in
 * SESSIONS by reflected center. tick builds the terrain until ready, then watches the entrance for
 * players, entities and projectiles; inside the mirror it handles exit gates, visitors and terrain
 * growth, and ends a session once it is visited and empty or its anchor is gone. While inside the
 * field's radius the caster is also shielded, as projectiles and most damage aimed at them are
 * caught and shown as mirror bursts. All state lives in static maps that clear() empties.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.StrangeAddon;
import br.com.calrarex.strange.compat.MirrorGravity;
import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.entity.MysticBarrierEntity;
import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.entity.MysticPortalEntity;
import br.com.calrarex.strange.entity.MysticStepSealEntity;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.MirrorStateMessage;
import br.com.calrarex.strange.network.message.OpenPortalScreenMessage;
import br.com.calrarex.strange.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.util.ITeleporter;

import qouteall.imm_ptl.core.portal.Portal;

public final class MirrorDimensionService {
    /**
     * Shield radius around a field's center; inside compares squared distances, so 256 becomes
     * 65536.
     */
    public static final int RADIUS = 256;
    /**
     * Distance the gate is placed ahead of the player, and also the radius of the guard sphere
     * that interception tests around the caster's body.
     */
    private static final double BODY_GUARD = 1.65D;
    /**
     * Cap on live sessions; toggle refuses silently once SESSIONS holds this many, including
     * sessions whose field has already left FIELDS.
     */
    private static final int MAX_FIELDS = 3;
    /**
     * Passed to mirrorPassable for entrances, and added to the open time to get an exit gate's
     * passable time.
     */
    private static final int OPEN_TICKS = 26;
    /**
     * Key of the return-ticket compound; whether it is present is how the code tells a visitor
     * from any other entity.
     */
    private static final String RETURN = "strangeartsMirrorReturn";
    /**
     * Key of the time before which an entity may not cross a gate; setCrossingCooldown writes it
     * 12 ahead.
     */
    private static final String CROSSING_AFTER = "strangeartsMirrorCrossing";
    /**
     * Marks a projectile absorbed by sendThrough; in the mirror such a projectile is discarded on
     * its next tick instead of travelling on.
     */
    private static final String CAPTURED = "strangeartsMirrorCapturedShot";
    public static final ResourceKey<Level> MIRROR_WORLD = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("strangearts", "mirror"));

    /**
     * Open fields by caster UUID, so one caster holds at most one field; a field leaves this map
     * when it becomes invalid or collapses.
     */
    private static final Map<UUID, Field> FIELDS = new HashMap<>();
    /**
     * The same Field objects keyed by reflected center, which visitor tickets store as "Center";
     * an entry can outlive its FIELDS entry until tickTerrainSessions ends the session.
     */
    private static final Map<BlockPos, Field> SESSIONS = new HashMap<>();
    /**
     * Exit gates opened from inside the mirror, keyed by the player who opened them; each one
     * expires 600 after it opens.
     */
    private static final Map<UUID, Gate> EXITS = new HashMap<>();
    /**
     * Entity types whose transfer threw; used only so each type is logged once.
     */
    private static final Set<EntityType<?>> BROKEN_TRANSFERS = new HashSet<>();
    /**
     * Non-player entities in the mirror that carry a return ticket; tickEntityExits sends them
     * back once they stray outside their cell.
     */
    private static final Set<Entity> MIRROR_VISITORS = new HashSet<>();

    private MirrorDimensionService() {
    }

    /**
     * Inside the mirror this acts as the exit key; in the overworld it runs the checks in order
     * and opens a new field only when all pass, telling the caster which check failed.
     */
    public static void toggle(ServerPlayer caster) {
        ServerLevel level = caster.m_284548_();
        if (level.m_46472_().equals(MIRROR_WORLD)) {
            portalKey(caster, false);
            return;
        }
        if (!level.m_46472_().equals(Level.f_46428_)) {
            tell(caster, "overworld"); return;
        }
        if (!MirrorGravity.available()) {
            tell(caster, "gravity_required"); return;
        }
        if (FIELDS.containsKey(caster.m_20148_())) {
            tell(caster, "already_open"); return;
        }
        // Returns without a message when the session cap is reached or the caster's own check
        // fails.
        if (SESSIONS.size() >= MAX_FIELDS || caster.m_20159_()) return;

        ServerLevel mirror = caster.f_8924_.m_129880_(MIRROR_WORLD);
        if (mirror == null) {
            tell(caster, "world_unavailable"); return;
        }
        Gate gate = gate(caster, false);
        // Feet-level spot 2.0 blocks ahead of the caster: the gate sits 1.24 up and 1.65 ahead, so
        // 0.35 further and 1.24 down gives player height at 1.65 + 0.35.
        Vec3 safe = gate.center.m_82549_(gate.direction.m_82490_(0.35D)).m_82520_(0D, -1.24D, 0D);
        if (!safePosition(level, caster, safe)) {
            tell(caster, "space"); return;
        }
        // The anchor gets Long.MAX_VALUE as its expiry, so it lives until the field is removed;
        // its dark variant follows DarkholdService.hasEquipped.
        HeroEffectEntity anchor = visual(caster, gate, HeroEffectEntity.MIRROR_FIELD, Long.MAX_VALUE, DarkholdService.hasEquipped(caster));
        if (anchor == null) return;
        // Point 1.0 block ahead of the caster at feet height (1.65 - 0.65 forward, +1.24 - 1.24
        // up); its block becomes the reflected center that keys SESSIONS and every ticket.
        BlockPos reflectedCaster = BlockPos.m_274446_(gate.center.m_82546_(gate.direction.m_82490_(0.65D)).m_82520_(0D, -1.24D, 0D));
        Field field = new Field(anchor, caster,
                new MirrorTerrain(level, mirror, caster.m_20183_(), reflectedCaster), gate);
        // Both maps hold the same Field object, so flags set through one are seen through the
        // other.
        FIELDS.put(caster.m_20148_(), field); SESSIONS.put(field.terrain.reflected, field);
        CastAnimationService.pulse(caster, "mirror_dimension");
        level.m_5594_(null, BlockPos.m_274446_(gate.center), SoundEvents.f_276532_, SoundSource.PLAYERS, 0.85F, 0.73F);
        tell(caster, "forming");
    }

    /**
     * Runs per level: the mirror branch serves exits, visitors and terrain, while any other level
     * only looks at fields whose source is that level.
     */
    public static void tick(ServerLevel level) {
        ImmersiveMirrorBridge.cleanLegacy(level);
        if (level.m_46472_().equals(MIRROR_WORLD)) {
            if (!MIRROR_VISITORS.isEmpty()) level.m_8886_();
            tickEntityExits(level);
            // Copies the player list because tickVisitor may teleport players out of this level
            // while it is walked.
            for (ServerPlayer player : List.copyOf(level.m_6907_())) tickVisitor(player);
            tickTerrainSessions(level);
            return;
        }
        if (FIELDS.isEmpty()) return;
        Iterator<Field> iterator = FIELDS.values().iterator();
        while (iterator.hasNext()) {
            Field field = iterator.next();
            if (field.terrain.source != level) continue;
            // Invalid fields leave FIELDS and lose their anchor here; their SESSIONS entry stays
            // until tickTerrainSessions sees the removed anchor.
            if (!field.valid()) {
                iterator.remove(); field.anchor.m_146870_(); continue;
            }
            // advance is called each tick until it reports the terrain built; ready then stays
            // set, so opened is announced only once.
            if (!field.ready && field.terrain.advance()) {
                field.ready = true; field.anchor.openMirror(); tell(field.caster, "opened");
            }
            // Entry needs both built terrain and the anchor's passable check after OPEN_TICKS.
            if (!field.ready || !field.anchor.mirrorPassable(OPEN_TICKS)) continue;

            // Gate bounds are a 4-block cube, and inflating by 2 more gives an 8-block cube of
            // candidates.
            List<Entity> candidates = level.m_6443_(Entity.class, field.entrance.bounds().m_82400_(2D),
                    MirrorDimensionService::canEnter);
            // Forgets samples of entities no longer near, so one that comes back starts with no
            // stale previous point.
            field.entrance.prune(candidates);
            for (Entity entity : candidates) {
                if (!readyToCross(entity)) continue;
                if (entity instanceof ServerPlayer player) {
                    if (field.entrance.crossed(player, false)) enter(player, field);
                } else {
                    // Read before crossedEntity, which overwrites the sample with the current one.
                    Vec3 before = field.entrance.previous.get(entity.m_20148_());
                    Vec3 through = field.entrance.crossedEntity(entity);
                    if (through != null) enterEntity(entity, field, through, before);
                }
            }
        }
    }

    /**
     * Groups visitors by the reflected center in their ticket, grows each session's terrain around
     * those visitors, and ends sessions nobody uses.
     */
    private static void tickTerrainSessions(ServerLevel level) {
        Map<BlockPos, List<BlockPos>> requests = new HashMap<>();
        for (ServerPlayer visitor : level.m_6907_()) {
            CompoundTag data = visitor.getPersistentData();
            if (!data.m_128441_(RETURN)) continue;
            BlockPos reflected = BlockPos.m_122022_(data.m_128469_(RETURN).m_128454_("Center"));
            List<BlockPos> positions = requests.computeIfAbsent(reflected, ignored -> new ArrayList<>());
            // Horizontal look scaled to 18 blocks; a visitor looking along +X asks for terrain at
            // its block and at 18 blocks further along X.
            Vec3 far = MirrorGravity.worldLook(visitor).m_82542_(1D, 0D, 1D).m_82490_(18D);
            positions.add(visitor.m_20183_());
            positions.add(BlockPos.m_274446_(visitor.m_20182_().m_82549_(far)));
        }

        Iterator<Field> sessions = SESSIONS.values().iterator();
        while (sessions.hasNext()) {
            Field field = sessions.next();
            List<BlockPos> positions = requests.get(field.terrain.reflected);
            if (positions != null) {
                field.visited = true;
                // The wider scan runs only while the average server tick takes under 44 ms.
                field.terrain.expand(positions, level.m_7654_().m_129903_() < 44F);
                continue;
            }
            // A session never visited is kept while its anchor exists; once it was visited and is
            // now empty, or its anchor is gone, it ends.
            if (!field.visited && !field.anchor.m_213877_()) continue;
            // The two-argument remove leaves FIELDS alone if the caster has since opened a
            // different field.
            FIELDS.remove(field.caster.m_20148_(), field);
            field.anchor.m_146870_();
            field.terrain.release();
            sessions.remove();
        }
        // Cells whose center no longer keys a session are cleaned, with evacuate given each entity
        // still found there.
        MirrorTerrain.cleanUnusedCells(level, SESSIONS::containsKey, MirrorDimensionService::evacuate);
    }

    /**
     * Shared filter for everything that may cross a gate or be shielded against; the last check
     * keeps mod effect and portal entities out.
     */
    private static boolean canEnter(Entity entity) {
        return entity.m_6084_() && !entity.m_5833_() && entity.m_6072_() && canCarry(entity);
    }

    /**
     * Prefers a live exit gate over the field anchor, so a visitor's manage screen lists its exit;
     * the name is empty and the final number is 0.
     */
    public static PortalService.PortalDescriptor describePortal(ServerPlayer owner) {
        Field field = FIELDS.get(owner.m_20148_());
        Gate gate = EXITS.get(owner.m_20148_());
        HeroEffectEntity anchor = gate != null && !gate.visual.m_213877_() ? gate.visual :
                field != null && !field.anchor.m_213877_() ? field.anchor : null;
        if (anchor == null) return null;
        BlockPos pos = anchor.m_20183_();
        return new PortalService.PortalDescriptor(anchor.m_20148_(), "",
                MIRROR_WORLD.m_135782_().toString(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 0);
    }

    /**
     * The id must match the exit gate visual or, failing that, the field anchor; any other id, or
     * a collapse that fails, returns false with no message.
     */
    public static boolean removePortal(ServerPlayer owner, UUID id) {
        Gate gate = EXITS.get(owner.m_20148_());
        if (gate != null && gate.visual.m_20148_().equals(id)) removeExit(owner);
        else {
            Field field = FIELDS.get(owner.m_20148_());
            if (field == null || !field.anchor.m_20148_().equals(id) || !collapse(owner)) return false;
        }
        tell(owner, "closed");
        return true;
    }

    public static boolean ownsPortal(ServerPlayer owner) {
        return describePortal(owner) != null;
    }

    public static void openManageMenu(ServerPlayer player) {
        StrangeNetwork.sendTo(player, OpenPortalScreenMessage.manage(PortalService.describePortals(player)));
    }

    /**
     * Excludes this mod's effect, portal, astral, barrier, construct and seal entities and portal
     * entities of the imported portal library, so none of them is ever carried or re-oriented.
     */
    private static boolean canCarry(Entity entity) {
        return !(entity instanceof HeroEffectEntity)
                && !(entity instanceof MysticPortalEntity)
                && !(entity instanceof Portal)
                && !(entity instanceof AstralBodyEntity)
                && !(entity instanceof MysticBarrierEntity)
                && !(entity instanceof MysticConstructEntity)
                && !(entity instanceof MysticStepSealEntity);
    }

    public static boolean usesMirrorGravity(Entity entity) {
        return entity.m_9236_() != null
                && entity.m_9236_().m_46472_().equals(MIRROR_WORLD)
                && canCarry(entity);
    }

    /**
     * Compares the stored crossing time with the level time, so every transfer blocks re-crossing
     * for the 12 that setCrossingCooldown adds.
     */
    private static boolean readyToCross(Entity entity) {
        return entity.getPersistentData().m_128454_(CROSSING_AFTER) <= entity.m_9236_().m_46467_();
    }

    /**
     * Tries three spots along the gate direction, 0.32 ahead, then 0.35 and 0.90 behind the gate
     * center, taking the first with room for an upside-down body.
     */
    private static void enter(ServerPlayer player, Field field) {
        MirrorTerrain destinationTerrain = field.terrain;
        Gate gate = field.entrance;
        Vec3 safe = null;
        for (double inset : new double[] {0.32D, -0.35D, -0.90D}) {
            Vec3 center = gate.center.m_82549_(gate.direction.m_82490_(inset));
            // Height is mirrored around the reflected center: with origin Y 64 and reflected Y
            // 100, a player at 64 lands at 100 and one at 66 at 98; X and Z are only shifted.
            double y = destinationTerrain.reflected.m_123342_()
                    + (destinationTerrain.origin.m_123342_() - player.m_20186_());
            Vec3 target = new Vec3(
                    destinationTerrain.reflected.m_123341_() + center.f_82479_ - destinationTerrain.origin.m_123341_(),
                    y - 0.06D,
                    destinationTerrain.reflected.m_123343_() + center.f_82481_ - destinationTerrain.origin.m_123343_());
            safe = safeCeiling(destinationTerrain.destination, player, target);
            if (safe != null) break;
        }
        if (safe == null) {
            // The cooldown stops the crossing from retrying, and repeating the message, on every
            // tick while the player stays in the gate.
            tell(player, "space"); setCrossingCooldown(player); return;
        }
        // The ticket is written before transport because the teleport itself must already see it;
        // the return point is the spot 1.0 block ahead of where the caster stood.
        player.getPersistentData().m_128365_(RETURN, returnTicket(player, field,
                gate.center.m_82546_(gate.direction.m_82490_(0.65D)).m_82520_(0D, -1.24D, 0D)));
        Vec3 direction = gate.direction;
        // atan2 of x over z: a gate facing +Z gives 0 degrees and one facing +X gives 90.
        float yaw = (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_));
        if (!transportPlayer(player, destinationTerrain.destination, safe, yaw, Direction.UP)) {
            // A refused teleport drops the ticket again, so the player is not taken for a visitor.
            player.getPersistentData().m_128473_(RETURN); return;
        }
        player.m_5661_(Component.m_237110_("message.calrarex.mirror.visitor_exit",
                Component.m_237117_("key.strangearts.mirror_exit")), true);
    }

    /**
     * Ticket fields: Owner is the field's caster, Center the packed reflected block, X/Y/Z the
     * return position, Yaw the entity's, Gravity its base gravity name; tickTerrainSessions,
     * leave, leaveEntity and inverted read them back.
     */
    private static CompoundTag returnTicket(Entity entity, Field field, Vec3 position) {
        CompoundTag ticket = new CompoundTag();
        ticket.m_128362_("Owner", field.caster.m_20148_());
        ticket.m_128356_("Center", field.terrain.reflected.m_121878_());
        ticket.m_128347_("X", position.f_82479_);
        ticket.m_128347_("Y", position.f_82480_);
        ticket.m_128347_("Z", position.f_82481_);
        ticket.m_128350_("Yaw", entity.m_146908_());
        ticket.m_128359_("Gravity", MirrorGravity.base(entity).m_122433_());
        return ticket;
    }

    /**
     * Maps a non-player crossing point into the mirror, looks for a landing on either side of the
     * gate, and sets the return point on the side the entity came from.
     */
    private static boolean enterEntity(Entity entity, Field field, Vec3 through, Vec3 before) {
        MirrorTerrain destinationTerrain = field.terrain;
        Gate gate = field.entrance;
        // Where the entity was before it crossed: the gate's last sample of it, which an entity
        // moved outside its own tick (a carried block) has not yet passed, or else its last-tick
        // position. A non-positive dot product puts the inward step along the gate direction;
        // otherwise it goes against it.
        boolean approachedFromFront = (before != null ? before : new Vec3(entity.f_19854_, entity.f_19855_, entity.f_19856_))
                .m_82546_(gate.center).m_82526_(gate.direction) <= 0D;
        // 0.58-block step into the mirror side; its sign follows the approach side found above.
        Vec3 inward = gate.direction.m_82490_(approachedFromFront ? 0.58D : -0.58D);
        // Projects the crossing point onto the gate plane by removing its part along the gate
        // direction.
        Vec3 center = through.m_82546_(gate.direction.m_82490_(
                through.m_82546_(gate.center).m_82526_(gate.direction)));
        // Height of the box center above the entity's position; for a box resting on its position
        // this is half its height.
        double feetGap = entity.m_20191_().m_82399_().f_82480_ - entity.m_20186_();
        // Mirrors the box center around the reflected height: for a centered box this is reflected
        // Y + origin Y - through Y, so origin 64, reflected 100 and through Y 65 give 99.
        double y = destinationTerrain.reflected.m_123342_() + destinationTerrain.origin.m_123342_()
                - through.f_82480_ - feetGap + entity.m_20206_() * 0.50D;
        Vec3 arrival = new Vec3(
                destinationTerrain.reflected.m_123341_() + center.f_82479_ - destinationTerrain.origin.m_123341_(),
                y - 0.025D,
                destinationTerrain.reflected.m_123343_() + center.f_82481_ - destinationTerrain.origin.m_123343_());
        // First tries landing past the inward step, then on the other side, before giving up.
        Vec3 safe = safeLanding(destinationTerrain.destination, entity, arrival.m_82549_(inward),
                Direction.UP);
        if (safe == null) {
            safe = safeLanding(destinationTerrain.destination, entity, arrival.m_82546_(inward),
                    Direction.UP);
        }
        if (safe == null) return false;
        // Return point at the crossing height, stepped back out to the side the entity approached
        // from.
        Vec3 exit = center.m_82546_(inward).m_82520_(0D, through.f_82480_ - center.f_82480_, 0D);
        return transferEntity(entity, destinationTerrain.destination, safe, Direction.UP, returnTicket(entity, field, exit));
    }

    /**
     * Returns false only outside the mirror, so the caller can handle the key otherwise; inside,
     * true means the key was used even when nothing happened.
     */
    public static boolean portalKey(ServerPlayer player, boolean manage) {
        if (!player.m_9236_().m_46472_().equals(MIRROR_WORLD)) return false;
        if (manage) { openManageMenu(player); return true; }
        if (!player.getPersistentData().m_128441_(RETURN) || player.m_20159_() || !player.m_6084_()) return true;
        Gate existing = EXITS.get(player.m_20148_());
        // An unexpired exit gate whose visual still exists blocks a second one.
        if (existing != null && existing.expires > player.m_9236_().m_46467_() && !existing.visual.m_213877_()) return true;

        // Built upside down, so the gate center sits 1.24 below the player's position, matching
        // the flipped body.
        Gate gate = gate(player, true);
        if (safeCeiling(player.m_284548_(), player,
                gate.center.m_82549_(gate.direction.m_82490_(0.35D)).m_82520_(0D, 1.24D, 0D)) == null) {
            tell(player, "space"); return true;
        }
        // The exit visual gets an expiry 600 after now, the same as the gate's own expires value.
        HeroEffectEntity visual = visual(player, gate, HeroEffectEntity.MIRROR_FIELD, player.m_9236_().m_46467_() + 600L,
                DarkholdService.hasEquipped(player));
        if (visual == null) return true;
        visual.openMirror();
        long now = player.m_9236_().m_46467_();
        // Passable OPEN_TICKS after now; the gate keeps a copy of the player's ticket, which
        // entities crossing it later fall back on.
        EXITS.put(player.m_20148_(), new Gate(gate.center, gate.direction, visual, now + OPEN_TICKS, now + 600L,
                player.getPersistentData().m_128469_(RETURN).m_6426_()));
        tell(player, "exit_open");
        return true;
    }

    /**
     * Each tick, for a visitor in the mirror: send it out if it has no ticket, use its exit gate,
     * enforce its cell, then hold it on built terrain.
     */
    private static void tickVisitor(ServerPlayer player) {
        if (!player.m_6084_()) return;
        if (!player.getPersistentData().m_128441_(RETURN)) {
            // Visitors without a return ticket are sent to the overworld spawn surface.
            ServerLevel overworld = player.f_8924_.m_129783_();
            // When there is no return data, the overworld spawn column's heightmap surface is the
            // only place left to go; gravity is reset to DOWN.
            BlockPos pos = overworld.m_220360_();
            overworld.m_46745_(pos);
            BlockPos surface = overworld.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
            transportPlayer(player, overworld, Vec3.m_82539_(surface), player.m_146908_(), Direction.DOWN);
            return;
        }

        Gate exit = EXITS.get(player.m_20148_());
        if (exit != null) {
            long now = player.m_9236_().m_46467_();
            // An expired exit is removed here; crossing it needs the passable time, the cooldown,
            // and a crossing test with samples taken half a height below the position, as the body
            // hangs downward.
            if (now >= exit.expires) removeExit(player);
            else if (now >= exit.passable && readyToCross(player) && exit.crossed(player, true)) {
                leave(player); return;
            }
        }

        BlockPos reflected = BlockPos.m_122022_(player.getPersistentData().m_128469_(RETURN).m_128454_("Center"));
        Field field = SESSIONS.get(reflected);
        // A session that has ended or a visitor outside its cell makes the player leave at once.
        if (field == null || outsideCell(player, reflected)) { leave(player); return; }
        // Hold the visitor at the last position whose terrain was ready.
        if (field.terrain.readyAt(player.m_20183_())) field.lastReady.put(player.m_20148_(), player.m_20182_());
        else {
            // With no ready position saved yet, the visitor is not held.
            Vec3 lastReady = field.lastReady.get(player.m_20148_());
            if (lastReady != null) {
                player.m_6021_(lastReady.f_82479_, lastReady.f_82480_, lastReady.f_82481_);
                MirrorGravity.setWorldVelocity(player, Vec3.f_82478_);
            }
        }
    }

    /**
     * Returns the player to the ticket position when there is room there, else to the heightmap
     * surface of that column, restoring the ticket's yaw and gravity.
     */
    private static void leave(ServerPlayer player) {
        CompoundTag ticket = player.getPersistentData().m_128469_(RETURN);
        ServerLevel overworld = player.f_8924_.m_129783_();
        Vec3 saved = new Vec3(ticket.m_128459_("X"), ticket.m_128459_("Y"), ticket.m_128459_("Z"));
        overworld.m_46745_(BlockPos.m_274446_(saved));
        Vec3 destination = safePosition(overworld, player, saved) ? saved :
                Vec3.m_82539_(overworld.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(saved)));
        transportPlayer(player, overworld, destination, ticket.m_128457_("Yaw"), returnGravity(ticket));
    }

    /**
     * A missing or unknown gravity name falls back to DOWN.
     */
    private static Direction returnGravity(CompoundTag ticket) {
        Direction gravity = Direction.m_122402_(ticket.m_128461_("Gravity"));
        return gravity == null ? Direction.DOWN : gravity;
    }

    /**
     * Players and non-carriable entities are skipped; the rest get gravity UP in the mirror and
     * have their stored gravity restored and ticket dropped on arrival anywhere else.
     */
    public static void onEntityJoin(Entity entity, ServerLevel level) {
        if (entity instanceof Player || !canCarry(entity)) return;
        CompoundTag data = entity.getPersistentData();
        if (level.m_46472_().equals(MIRROR_WORLD)) {
            // Captured projectiles are left alone, as beforeProjectileTick discards them.
            if (data.m_128471_(CAPTURED)) return;
            if (data.m_128441_(RETURN)) MIRROR_VISITORS.add(entity);
            if (MirrorGravity.available() && MirrorGravity.base(entity) != Direction.UP) {
                MirrorGravity.set(entity, Direction.UP);
            }
        } else if (data.m_128441_(RETURN)) {
            MirrorGravity.setForTransfer(entity, returnGravity(data.m_128469_(RETURN)));
            // Sets the position to its own coordinates right after the gravity change.
            entity.m_6034_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            data.m_128473_(RETURN);
        }
    }

    /**
     * Keeps MIRROR_VISITORS from holding entities that have left their level.
     */
    public static void onEntityLeave(Entity entity) {
        MIRROR_VISITORS.remove(entity);
    }

    /**
     * Two passes: non-player entities crossing a live exit gate, then ticketed entities that left
     * their cell.
     */
    private static void tickEntityExits(ServerLevel level) {
        long now = level.m_46467_();
        for (Map.Entry<UUID, Gate> owned : EXITS.entrySet()) {
            Gate gate = owned.getValue();
            if (gate.visual.m_9236_() != level || gate.visual.m_213877_() || now < gate.passable || now >= gate.expires) {
                continue;
            }
            List<Entity> nearby = level.m_6443_(Entity.class, gate.bounds().m_82400_(2D),
                    entity -> !(entity instanceof Player) && canEnter(entity));
            // Keeps the gate owner's sample even though players are filtered out of nearby, since
            // tickVisitor writes that sample through crossed.
            gate.prune(nearby, owned.getKey());
            for (Entity entity : nearby) {
                if (readyToCross(entity) && gate.crossedEntity(entity) != null) {
                    leaveEntity(entity, gate.returnTicket);
                }
            }
        }
        // Copied because leaveEntity transfers entities, which removes them from the set.
        for (Entity entity : List.copyOf(MIRROR_VISITORS)) {
            if (entity.m_9236_() != level || !canEnter(entity) || !readyToCross(entity)) continue;
            CompoundTag ticket = entity.getPersistentData().m_128469_(RETURN);
            if (outsideCell(entity, BlockPos.m_122022_(ticket.m_128454_("Center")))) {
                leaveEntity(entity, ticket);
            }
        }
    }

    /**
     * Outside means 3 or more above the level's top, below its minimum, or more than 258 blocks
     * away horizontally (squared 66564), two blocks past RADIUS.
     */
    private static boolean outsideCell(Entity entity, BlockPos cellCenter) {
        double height = entity.m_9236_().m_151558_() + 3D;
        return entity.m_20186_() >= height
                || entity.m_20186_() < entity.m_9236_().m_141937_()
                || entity.m_20182_().m_82546_(Vec3.m_82512_(cellCenter)).m_165925_() > 258.0D * 258.0D;
    }

    /**
     * The entity's own ticket wins over the gate's copy; gravity comes from the ticket only when
     * the entity owns one, else DOWN.
     */
    private static boolean leaveEntity(Entity entity, CompoundTag gateTicket) {
        CompoundTag data = entity.getPersistentData();
        CompoundTag ticket = data.m_128441_(RETURN) ? data.m_128469_(RETURN) : gateTicket;
        ServerLevel overworld = ((ServerLevel) entity.m_9236_()).m_7654_().m_129783_();
        Vec3 saved = new Vec3(ticket.m_128459_("X"), ticket.m_128459_("Y"), ticket.m_128459_("Z"));
        BlockPos savedBlock = BlockPos.m_274446_(saved);
        overworld.m_46745_(savedBlock);
        Direction gravity = data.m_128441_(RETURN) ? returnGravity(ticket) : Direction.DOWN;
        Vec3 safe = safeLanding(overworld, entity, saved, gravity);
        if (safe == null) safe = surfaceLanding(overworld, entity, savedBlock, gravity);
        // The null ticket makes transferEntity drop the return marker on the new copy.
        return safe != null && transferEntity(entity, overworld, safe, gravity, null);
    }

    /**
     * Searches square rings 0 to 3 around the column, visiting only each ring's edge cells: 1 + 8
     * + 16 + 24 = 49 columns, nearest ring first.
     */
    private static Vec3 surfaceLanding(ServerLevel level, Entity entity, BlockPos around, Direction gravity) {
        Heightmap.Types type = Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
        for (int ring = 0; ring <= 3; ring++) {
            for (int x = -ring; x <= ring; x++) {
                for (int z = -ring; z <= ring; z++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) != ring) continue;
                    BlockPos column = around.m_7918_(x, 0, z);
                    // Columns failing the level check are skipped rather than read.
                    if (!level.m_46805_(column)) continue;
                    Vec3 surface = Vec3.m_82539_(level.m_5452_(type, column));
                    Vec3 safe = safeLanding(level, entity, surface, gravity);
                    if (safe != null) return safe;
                }
            }
        }
        return null;
    }

    /**
     * Called by cleanUnusedCells; true means the entity is gone or was moved out, false that it is
     * still there.
     */
    private static boolean evacuate(Entity entity, BlockPos cellCenter) {
        if (entity.m_213877_() || !entity.m_6084_()) return true;
        if (entity instanceof ServerPlayer player) {
            // Players go through the normal visitor logic and count as evacuated once they are no
            // longer in the mirror.
            tickVisitor(player); return player.m_9236_().m_46472_() != MIRROR_WORLD;
        }
        // Entities that may not be carried are discarded, not moved.
        if (!canCarry(entity)) { entity.m_146870_(); return true; }
        if (entity.m_20159_()) entity.m_8127_();
        if (entity.m_20160_()) entity.m_20153_();
        if (entity.getPersistentData().m_128441_(RETURN)) {
            return leaveEntity(entity, entity.getPersistentData().m_128469_(RETURN));
        }
        ServerLevel overworld = ((ServerLevel) entity.m_9236_()).m_7654_().m_129783_();
        // Without a cell center the overworld spawn is used as the search point; otherwise the
        // cell center's coordinates are used directly in the overworld.
        BlockPos around = cellCenter == null ? overworld.m_220360_() : cellCenter;
        overworld.m_46745_(around);
        Vec3 safe = surfaceLanding(overworld, entity, around, Direction.DOWN);
        return safe != null && transferEntity(entity, overworld, safe, Direction.DOWN, null);
    }

    /**
     * Raises the feet up to six half-block steps (3 blocks) along the side opposite gravity and
     * returns the first spot where the body box is free.
     */
    private static Vec3 safeLanding(ServerLevel level, Entity entity, Vec3 feet, Direction gravity) {
        if (!level.m_6857_().m_61937_(BlockPos.m_274446_(feet))) return null;
        // Slightly narrower and shorter than the entity, with a 0.015 floor, so a box touching a
        // wall or ceiling still fits.
        double radius = Math.max(0.015D, entity.m_20205_() * 0.5D - 0.001D);
        double height = Math.max(0.015D, entity.m_20206_() - 0.002D);
        Direction surface = gravity.m_122424_();
        Vec3 normal = Vec3.m_82528_(surface.m_122436_());
        // The box spans the radius only across the two axes perpendicular to the surface; for
        // gravity DOWN this gives sx = sz = radius and sy = 0.
        double sx = surface.m_122434_() == Direction.Axis.X ? 0D : radius;
        double sy = surface.m_122434_() == Direction.Axis.Y ? 0D : radius;
        double sz = surface.m_122434_() == Direction.Axis.Z ? 0D : radius;
        for (int step = 0; step <= 6; step++) {
            Vec3 position = feet.m_82549_(normal.m_82490_(step * 0.5D));
            Vec3 preview = position.m_82549_(normal.m_82490_(0.002D));
            // Starts 0.002 past the feet so the floor under them does not count as a collision.
            AABB body = new AABB(preview, position.m_82549_(normal.m_82490_(height))).m_82377_(sx, sy, sz);
            if (!level.m_151570_(BlockPos.m_274446_(position)) && level.m_45756_(entity, body)) return position;
        }
        return null;
    }

    /**
     * Creates a copy of the entity in the destination, flipped vertically, and removes the
     * original only after the copy was added.
     */
    private static boolean transferEntity(Entity entity, ServerLevel destination, Vec3 destinationFeet,
                                          Direction gravity, CompoundTag nextTicket) {
        // Set on the original first, so a refused transfer also waits before retrying.
        setCrossingCooldown(entity);
        if (!ForgeHooks.onTravelToDimension(entity, destination.m_46472_())) return false;
        // A destination that already holds this UUID would get a duplicate, so the transfer stops.
        if (destination.m_8791_(entity.m_20148_()) != null) return false;

        Entity moved;
        try {
            moved = entity.m_6095_().m_20615_(destination);
            if (moved == null) return false;
            moved.m_20361_(entity);
            // Replace or drop the return marker copied from the original entity.
            if (nextTicket == null) moved.getPersistentData().m_128473_(RETURN);
            else moved.getPersistentData().m_128365_(RETURN, nextTicket);
            MirrorGravity.setForTransfer(moved, gravity);
            // The look vector is mirrored in Y, then expressed in the new gravity's frame to get
            // yaw and pitch.
            Vec3 world = MirrorGravity.worldLook(entity);
            Vec3 local = MirrorGravity.localVector(world.m_82542_(1D, -1D, 1D), gravity);
            float yaw = (float) Math.toDegrees(Math.atan2(-local.f_82479_, local.f_82481_));
            float pitch = (float) Math.toDegrees(Math.atan2(-local.f_82480_, local.m_165924_()));
            moved.m_7678_(destinationFeet.f_82479_, destinationFeet.f_82480_, destinationFeet.f_82481_, yaw, pitch);
            moved.m_5616_(yaw);
            // Projectiles keep raw velocity with Y negated; other entities get their world
            // velocity mirrored through MirrorGravity.
            if (entity instanceof Projectile) {
                moved.m_20256_(entity.m_20184_().m_82542_(1D, -1D, 1D));
                if (moved instanceof AbstractHurtingProjectile hurting) {
                    // Negated so this value of a hurting projectile follows the flipped direction.
                    hurting.f_36814_ *= -1D;
                }
            } else {
                MirrorGravity.setWorldVelocity(moved, MirrorGravity.worldVelocity(entity)
                        .m_82542_(1D, -1D, 1D));
            }
            moved.m_6853_(false);
            moved.f_19789_ = 0F;
            // Set again on the new copy, which would otherwise cross straight back on its first
            // tick.
            setCrossingCooldown(moved);
            ChunkPos chunk = new ChunkPos(BlockPos.m_274446_(destinationFeet));
            // Adds a chunk ticket of radius 2 at the landing chunk before adding the copy.
            destination.m_7726_().m_8387_(TicketType.f_9448_, chunk, 2, moved.m_19879_());
            if (!destination.m_7967_(moved)) return false;
        } catch (RuntimeException failure) {
            // Some entity types fail to copy or spawn; refuse travel and keep the original.
            if (BROKEN_TRANSFERS.add(entity.m_6095_())) {
                StrangeAddon.LOGGER.warn("Mirror portal could not move {} between dimensions",
                        entity.m_6095_(), failure);
            }
            return false;
        }

        // Leash state is cleared on both copies.
        if (entity instanceof Mob mob && mob.m_21523_()) {
            // Leashes do not follow the entity across dimensions.
            ((Mob) moved).m_21455_(false, false);
            mob.m_21455_(true, false);
        }
        entity.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
        return true;
    }

    /**
     * A visitor logging in without the gravity feature is sent out; otherwise gravity UP is
     * applied again, stale tickets outside the mirror are dropped, and controls are synced.
     */
    public static void onLogin(ServerPlayer player) {
        boolean visiting = player.m_9236_().m_46472_().equals(MIRROR_WORLD)
                && player.getPersistentData().m_128441_(RETURN);
        if (visiting && !MirrorGravity.available()) leave(player);
        else {
            if (visiting) MirrorGravity.set(player, Direction.UP);
            restoreOutside(player);
            syncControls(player);
        }
    }

    public static void onDimensionChanged(ServerPlayer player) {
        restoreOutside(player);
        syncControls(player);
    }

    /**
     * Respawning in the mirror with a ticket sends the player straight back out.
     */
    public static void onRespawn(ServerPlayer player) {
        if (player.m_9236_().m_46472_().equals(MIRROR_WORLD)
                && player.getPersistentData().m_128441_(RETURN)) {
            leave(player);
        } else onDimensionChanged(player);
    }

    /**
     * Ends the caster's field and exit; the session itself ends later in tickTerrainSessions.
     */
    public static void onLogout(ServerPlayer player) { collapse(player); removeExit(player); clearLastReady(player); }

    /**
     * Carries a copy of the ticket onto the new player object and closes the old one's exit gate.
     */
    public static void onClone(ServerPlayer original, ServerPlayer player) {
        if (!original.getPersistentData().m_128441_(RETURN)) return;
        player.getPersistentData().m_128365_(RETURN,
                original.getPersistentData().m_128469_(RETURN).m_6426_());
        removeExit(original);
    }

    /**
     * A ticket outside the mirror is stale: it is dropped with its exit and held position, and the
     * saved gravity is restored, DOWN when unknown.
     */
    private static void restoreOutside(ServerPlayer player) {
        if (!player.m_9236_().m_46472_().equals(MIRROR_WORLD) && player.getPersistentData().m_128441_(RETURN)) {
            Direction saved = Direction.m_122402_(player.getPersistentData().m_128469_(RETURN).m_128461_("Gravity"));
            player.getPersistentData().m_128473_(RETURN);
            removeExit(player);
            clearLastReady(player);
            MirrorGravity.set(player, saved == null ? Direction.DOWN : saved);
        }
    }

    private static void clearLastReady(ServerPlayer player) {
        for (Field field : SESSIONS.values()) {
            field.lastReady.remove(player.m_20148_());
        }
    }

    /**
     * Every visitor except the field's own caster is inverted; a player with no ticket reads an
     * empty compound and is not.
     */
    public static boolean inverted(ServerPlayer player) {
        CompoundTag ticket = player.getPersistentData().m_128469_(RETURN);
        return player.m_9236_().m_46472_().equals(MIRROR_WORLD)
                && ticket.m_128403_("Owner")
                && !ticket.m_128342_("Owner").equals(player.m_20148_());
    }

    private static void syncControls(ServerPlayer player) {
        // Skipped while f_8906_ is null, as on a player not yet connected.
        if (player.f_8906_ != null) StrangeNetwork.sendTo(player, new MirrorStateMessage(inverted(player)));
    }

    private static void removeExit(ServerPlayer player) {
        Gate gate = EXITS.remove(player.m_20148_());
        if (gate != null) gate.visual.m_146870_();
    }

    private static boolean transportPlayer(ServerPlayer player, ServerLevel level, Vec3 destination,
                                           float yaw, Direction gravity) {
        // Gravity is switched before teleporting and restored if the teleport is refused.
        Direction previous = MirrorGravity.base(player);
        MirrorGravity.set(player, gravity);
        if (!player.m_264318_(level, destination.f_82479_, destination.f_82480_, destination.f_82481_,
                Set.of(), yaw, 0F)) {
            MirrorGravity.set(player, previous);
            return false;
        }
        setCrossingCooldown(player);
        // Set once more after the teleport so the new level keeps the wanted gravity.
        MirrorGravity.set(player, gravity);
        MirrorGravity.setWorldVelocity(player, Vec3.f_82478_);
        player.f_19789_ = 0F;
        return true;
    }

    private static void setCrossingCooldown(Entity entity) {
        entity.getPersistentData().m_128356_(CROSSING_AFTER,
                entity.m_9236_().m_46467_() + 12L);
    }

    /**
     * Body box spans the player's height below the feet, ends 0.02 under them and is 0.62 wide;
     * the feet are tried 0 to 3 blocks down.
     */
    private static Vec3 safeCeiling(ServerLevel level, ServerPlayer player, Vec3 center) {
        if (!level.m_6857_().m_61937_(BlockPos.m_274446_(center))) return null;
        // Look up to three blocks down for room where the inverted body hangs below its feet.
        for (int down = 0; down <= 3; down++) {
            Vec3 feet = center.m_82520_(0D, -down, 0D);
            AABB body = new AABB(feet.f_82479_ - 0.31D, feet.f_82480_ - player.m_20206_(),
                    feet.f_82481_ - 0.31D, feet.f_82479_ + 0.31D, feet.f_82480_ - 0.02D,
                    feet.f_82481_ + 0.31D);
            if (level.m_45756_(player, body)) {
                return feet;
            }
        }
        return null;
    }

    /**
     * Center is 1.24 above the position, or below when upside down, and 1.65 ahead along the
     * horizontal look; expiry is Long.MAX_VALUE.
     */
    private static Gate gate(ServerPlayer player, boolean upsideDown) {
        Vec3 forward = MirrorGravity.worldLook(player).m_82542_(1D, 0D, 1D).m_82541_();
        // Looking almost straight up or down leaves under 0.1 of horizontal length, so the yaw
        // supplies the direction.
        if (forward.m_82556_() < 0.01D) forward = Vec3.m_82498_(0F, player.m_146908_());
        Vec3 center = player.m_20182_().m_82520_(0D, upsideDown ? -1.24D : 1.24D, 0D)
                .m_82549_(forward.m_82490_(BODY_GUARD));
        return new Gate(center, forward, null, 0L, Long.MAX_VALUE);
    }

    /**
     * Returns null if the entity cannot be made or the level will not add it, which callers treat
     * as failing.
     */
    private static HeroEffectEntity visual(ServerPlayer caster, Gate gate, int kind,
                                           long expires, boolean dark) {
        ServerLevel level = caster.m_284548_();
        HeroEffectEntity visual = ModEntities.HERO_EFFECT.get().m_20615_(level);
        if (visual == null) return null;
        visual.configureMirror(kind, caster, gate.center, gate.direction, expires, dark);
        return level.m_7967_(visual) ? visual : null;
    }

    /**
     * Needs the block just above the feet to pass both level checks and a 0.62-wide box of full
     * height, starting 0.002 up, to be free.
     */
    private static boolean safePosition(ServerLevel level, LivingEntity entity, Vec3 position) {
        BlockPos below = BlockPos.m_274446_(position.m_82520_(0D, 0.02D, 0D));
        AABB body = new AABB(position.f_82479_ - 0.31D, position.f_82480_ + 0.002D,
                position.f_82481_ - 0.31D, position.f_82479_ + 0.31D,
                position.f_82480_ + entity.m_20206_(), position.f_82481_ + 0.31D);
        return level.m_46805_(below)
                && level.m_6857_().m_61937_(below)
                && level.m_45756_(entity, body);
    }

    private static void tell(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_("message.calrarex.mirror." + key), true);
    }

    /**
     * Entrance and exit gates; for exit gates passable and expires are level times and
     * returnTicket is the opener's copy, while previous holds each UUID's last sampled point.
     */
    private static final class Gate {
        final Vec3 center;
        final Vec3 direction;
        final HeroEffectEntity visual;
        final long passable;
        final long expires;
        final CompoundTag returnTicket;
        final Map<UUID, Vec3> previous = new HashMap<>();

        Gate(Vec3 center, Vec3 direction, HeroEffectEntity visual, long passable, long expires) {
            this(center, direction, visual, passable, expires, null);
        }

        Gate(Vec3 center, Vec3 direction, HeroEffectEntity visual, long passable, long expires,
             CompoundTag returnTicket) {
            this.center = center;
            this.direction = direction;
            this.visual = visual;
            this.passable = passable;
            this.expires = expires;
            this.returnTicket = returnTicket;
        }

        /**
         * A 4-block cube around the center.
         */
        AABB bounds() { return new AABB(center, center).m_82400_(2D); }

        /**
         * Samples half a height above the position on the way in, below it on the way out; leaving
         * the wider 8-block cube discards the sample so no crossing is seen from far away.
         */
        boolean crossed(ServerPlayer player, boolean outward) {
            double offset = outward
                    ? -player.m_20206_() * 0.50D
                    : player.m_20206_() * 0.50D;
            Vec3 now = player.m_20182_().m_82520_(0D, offset, 0D);
            if (!bounds().m_82400_(2D).m_82390_(now)) {
                previous.remove(player.m_20148_());
                return false;
            }
            // put returns the previous sample, null on first sight, and stores the new one in the
            // same step.
            return MirrorBoundary.gateCrossing(previous.put(player.m_20148_(), now), now, center, direction);
        }

        void prune(List<Entity> nearby) {
            prune(nearby, null);
        }

        /**
         * keep spares one UUID that the nearby list may not contain.
         */
        void prune(List<Entity> nearby, UUID keep) {
            Set<UUID> active = new HashSet<>();
            for (Entity entity : nearby) active.add(entity.m_20148_());
            previous.keySet().removeIf(id -> !id.equals(keep) && !active.contains(id));
        }

        /**
         * Returns where the box center crossed, moved back to the entity's position frame, or null
         * if it did not cross this tick.
         */
        Vec3 crossedEntity(Entity entity) {
            AABB box = entity.m_20191_();
            Vec3 now = box.m_82399_();
            Vec3 before = previous.put(entity.m_20148_(), now);
            if (before == null) {
                before = now.m_82520_(entity.f_19854_ - entity.m_20185_(),
                        entity.f_19855_ - entity.m_20186_(), entity.f_19856_ - entity.m_20189_());
            }
            double currentSide = now.m_82546_(center).m_82526_(direction);
            // Movement over 4 blocks (squared 16) since the last sample is not tested as a sweep.
            Vec3 fresh = now.m_82557_(before) <= 16D ? intersection(entity, before, now) : null;
            // An entity within 0.24 of the plane gets a short probe 0.25 each side along the gate
            // direction.
            if (fresh == null && Math.abs(currentSide) <= 0.24D) {
                fresh = intersection(entity, now.m_82546_(direction.m_82490_(0.25D)),
                        now.m_82549_(direction.m_82490_(0.25D)));
            }
            return fresh == null ? null : fresh.m_82546_(now.m_82546_(entity.m_20182_()));
        }

        /**
         * Half-width of the box across the gate: for direction (1,0,0) only the box's second
         * horizontal size counts, halved; the half-height goes along too.
         */
        Vec3 intersection(Entity entity, Vec3 previous, Vec3 now) {
            AABB box = entity.m_20191_();
            double horizontal = (box.m_82362_() * Math.abs(direction.f_82481_)
                    + box.m_82385_() * Math.abs(direction.f_82479_)) * 0.50D;
            return MirrorBoundary.gateIntersection(previous, now, center, direction,
                    horizontal, box.m_82376_() * 0.50D);
        }
    }

    /**
     * Runs ahead of a projectile's own tick; true means it was consumed and its tick should not go
     * on.
     */
    public static boolean beforeProjectileTick(Entity entity) {
        if (!(entity instanceof Projectile projectile)
                || !(projectile.m_9236_() instanceof ServerLevel level)) return false;
        boolean inMirror = level.m_46472_().equals(MIRROR_WORLD);
        if (inMirror && projectile.getPersistentData().m_128471_(CAPTURED)) {
            projectile.m_146870_();
            return true;
        }
        // Quick exits when no gate of the relevant kind exists: exits in the mirror, fields in the
        // overworld, neither elsewhere.
        if (inMirror ? EXITS.isEmpty()
                : FIELDS.isEmpty() || !level.m_46472_().equals(Level.f_46428_)) return false;
        if (!canEnter(projectile) || projectile.m_20184_().m_82556_() < 1.0E-6D) return false;
        Vec3 start = projectile.m_20182_();
        Vec3 end = start.m_82549_(projectile.m_20184_());
        return routeProjectile(projectile, level, start, end);
    }

    /**
     * Gates first, so a projectile aimed at an open entrance travels through; failing that,
     * outside the mirror a caster's field may absorb it.
     */
    public static boolean routeProjectile(Projectile projectile, ServerLevel level, Vec3 start, Vec3 end) {
        if (!canEnter(projectile) || projectile.getPersistentData().m_128471_(CAPTURED)) return false;
        boolean inMirror = level.m_46472_().equals(MIRROR_WORLD);
        ProjectileGate hit = readyToCross(projectile)
                ? findProjectileGate(projectile, level, start, end, inMirror) : null;
        // Blocks between the start and the hit point stop the route.
        if (hit != null && unobstructed(projectile, level, start, hit.point)) {
            // A non-null field is an entrance; an exit gate hit sends the projectile home with the
            // gate's ticket.
            if (hit.field != null && enterEntity(projectile, hit.field, hit.point, null)) return true;
            if (hit.field == null && leaveEntity(projectile, hit.gate.returnTicket)) return true;
        }
        if (inMirror) return false;
        Interception shell = interception(level, projectile.m_19749_(), start, end);
        return shell != null && unobstructed(projectile, level, start, shell.point)
                && sendThrough(projectile, shell);
    }

    /**
     * A block hit at or beyond the end, within 1e-6, does not count as in the way.
     */
    private static boolean unobstructed(Projectile projectile, ServerLevel level, Vec3 start, Vec3 end) {
        BlockHitResult block = level.m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        return block.m_6662_() == HitResult.Type.MISS
                || start.m_82557_(block.m_82450_()) + 1.0E-6D >= start.m_82557_(end);
    }

    private record ProjectileGate(Gate gate, Field field, Vec3 point) {
    }

    private static ProjectileGate findProjectileGate(Projectile projectile, ServerLevel level,
                                                     Vec3 start, Vec3 end, boolean insideMirror) {
        // Offset from position to box center, so intersections use the center and are shifted back
        // afterwards.
        Vec3 centerOffset = projectile.m_20191_().m_82399_().m_82546_(projectile.m_20182_());
        ProjectileGate nearest = null;
        long now = level.m_46467_();
        if (insideMirror) {
            for (Gate gate : EXITS.values()) {
                if (gate.visual.m_9236_() != level || gate.visual.m_213877_()
                        || now < gate.passable || now >= gate.expires) continue;
                Vec3 point = gate.intersection(projectile, start.m_82549_(centerOffset),
                        end.m_82549_(centerOffset));
                // Keeps the hit nearest to the start by squared distance.
                if (point != null && (nearest == null || start.m_82557_(point) < start.m_82557_(nearest.point))) {
                    nearest = new ProjectileGate(gate, null, point.m_82546_(centerOffset));
                }
            }
        } else {
            for (Field field : FIELDS.values()) {
                if (field.terrain.source != level || !field.ready || !field.valid()
                        || !field.anchor.mirrorPassable(OPEN_TICKS)) continue;
                Gate gate = field.entrance;
                Vec3 point = gate.intersection(projectile, start.m_82549_(centerOffset),
                        end.m_82549_(centerOffset));
                if (point != null && (nearest == null || start.m_82557_(point) < start.m_82557_(nearest.point))) {
                    nearest = new ProjectileGate(gate, field, point.m_82546_(centerOffset));
                }
            }
        }
        return nearest;
    }

    /**
     * Absorbs the projectile: shows a burst, sends it, marked captured, to 3 below the reflected
     * center with Y velocity flipped, and always discards it here; true once it is alive in a
     * server level.
     */
    public static boolean sendThrough(Projectile projectile, Interception shell) {
        if (projectile.m_213877_() || !(projectile.m_9236_() instanceof ServerLevel source)) return false;
        shell.open();
        ServerLevel destination = source.m_7654_().m_129880_(MIRROR_WORLD);
        if (destination != null && projectile.m_6072_()) {
            MirrorTerrain target = shell.field.terrain;
            Vec3 arrival = Vec3.m_82512_(target.reflected).m_82520_(0D, -3D, 0D);
            Vec3 velocity = MirrorGravity.worldVelocity(projectile).m_82542_(1D, -1D, 1D);
            projectile.getPersistentData().m_128379_(CAPTURED, true);
            try {
                projectile.changeDimension(destination, new ITeleporter() {
                    @Override
                    public PortalInfo getPortalInfo(Entity entity, ServerLevel level,
                                                    Function<ServerLevel, PortalInfo> defaultAction) {
                        // Pitch is negated along with the flipped velocity.
                        return new PortalInfo(arrival, velocity, entity.m_146908_(), -entity.m_146909_());
                    }
                });
            } catch (RuntimeException failure) {
                // A failed change of dimension is logged once per type; the projectile is still
                // discarded below.
                if (BROKEN_TRANSFERS.add(projectile.m_6095_())) {
                    StrangeAddon.LOGGER.warn("Mirror portal absorbed a projectile that could not change dimension: {}",
                            projectile.m_6095_(), failure);
                }
            }
        }
        if (!projectile.m_213877_()) {
            projectile.m_146870_();
        }
        return true;
    }

    /**
     * Finds the earliest point along the move where a hostile field would catch it, or null when
     * none does.
     */
    public static Interception interception(ServerLevel level, Entity attacker, Vec3 start, Vec3 end) {
        if (FIELDS.isEmpty()) return null;
        Vec3 movement = end.m_82546_(start);
        double nearest = Double.POSITIVE_INFINITY;
        Field winner = null;
        for (Field field : FIELDS.values()) {
            if (field.terrain.source != level || !field.ready || !field.valid()
                    || friendly(field.caster, attacker)) continue;
            double t = MirrorBoundary.crossing(start, movement, field.center);
            // With no boundary crossing but the caster inside radius, the move is tested against
            // the sphere of BODY_GUARD around the caster's body.
            if (t < 0D && field.caster.m_9236_() == level && inside(field.caster.m_20182_(), field.center)) {
                Vec3 body = field.caster.m_20191_().m_82399_();
                t = MirrorBoundary.entry(start, movement, body, BODY_GUARD);
                // A move that starts inside that sphere and heads toward the body is caught at
                // once.
                if (t < 0D && start.m_82557_(body) < BODY_GUARD * BODY_GUARD
                        && movement.m_82526_(body.m_82546_(start)) > 0D) t = 0D;
            }
            if (t >= 0D && t < nearest) { nearest = t; winner = field; }
        }
        // Point at start + movement × t and direction as the unit move.
        return winner == null ? null
                : new Interception(winner, start.m_82549_(movement.m_82490_(nearest)), movement.m_82541_());
    }

    /**
     * Catches damage to a caster standing inside their own ready field; true means a burst was
     * shown.
     */
    public static boolean interceptDamage(LivingEntity entity, DamageSource source, float amount) {
        if (amount <= 0F || !(entity instanceof ServerPlayer player)) return false;
        Field field = FIELDS.get(player.m_20148_());
        if (field == null || field.terrain.source != player.m_9236_()
                || !field.ready || !field.valid() || !inside(player.m_20182_(), field.center)) return false;
        Entity attacker = source.m_7639_();
        Entity direct = source.m_7640_();
        if (friendly(player, attacker) || direct == player) return false;

        // Damage with no entity behind it, a type in the minecraft namespace, and none of the
        // listed tags or types counts as environment and passes through.
        boolean environment = attacker == null && direct == null && source.m_269150_().m_203543_()
                .filter(key -> !key.m_135782_().m_135827_().equals("minecraft")).isEmpty()
                && !source.m_269533_(DamageTypeTags.f_268524_)
                && !source.m_269533_(DamageTypeTags.f_268415_)
                && !source.m_269533_(DamageTypeTags.f_268725_)
                && !source.m_276093_(DamageTypes.f_268515_)
                && !source.m_276093_(DamageTypes.f_268530_);
        if (environment) return false;

        Vec3 body = player.m_20191_().m_82399_();
        Vec3 direction = source.m_7270_() == null ? Vec3.f_82478_
                : body.m_82546_(source.m_7270_()).m_82541_();
        // With no source position, or one at the body, the burst faces against the player's look.
        if (direction.m_82556_() < 0.01D) direction = player.m_20154_().m_82548_();
        // The burst appears 0.88 from the body center toward the source.
        Interception shell = new Interception(field, body.m_82546_(direction.m_82490_(0.88D)), direction);
        shell.open();
        return true;
    }

    /**
     * A null attacker is never friendly; the caster, allies either way, and players for whom the
     * m_7099_ check fails all are.
     */
    private static boolean friendly(ServerPlayer caster, Entity attacker) {
        return attacker != null && (attacker == caster || attacker.m_7307_(caster)
                || caster.m_7307_(attacker)
                || attacker instanceof ServerPlayer other && !other.m_7099_(caster));
    }

    /**
     * True only for the anchor currently held by its owner's field or exit gate.
     */
    public static boolean activeAnchor(HeroEffectEntity anchor) {
        UUID owner = anchor.getOwnerUuid().orElse(null);
        if (owner == null) return false;
        Field field = FIELDS.get(owner);
        Gate gate = EXITS.get(owner);
        return field != null && field.anchor == anchor || gate != null && gate.visual == anchor;
    }

    /**
     * Only drops the FIELDS entry and anchor; the session in SESSIONS ends when
     * tickTerrainSessions sees the removed anchor.
     */
    public static boolean collapse(ServerPlayer caster) {
        Field field = FIELDS.remove(caster.m_20148_());
        if (field == null) return false;
        field.anchor.m_146870_();
        return true;
    }

    public static void clear() {
        // Release reflected terrain before forgetting the sessions.
        for (Field field : SESSIONS.values()) field.terrain.release();
        FIELDS.clear(); SESSIONS.clear(); EXITS.clear();
        MIRROR_VISITORS.clear();
        BROKEN_TRANSFERS.clear();
    }

    /**
     * Squared distance test, so no square root is taken.
     */
    private static boolean inside(Vec3 position, Vec3 center) {
        return position.m_82557_(center) <= RADIUS * RADIUS;
    }

    /**
     * A burst site on a field, with the point and unit direction where a shot or hit was caught.
     */
    public static final class Interception {
        private final Field field;
        private final Vec3 point;
        private final Vec3 direction;

        private Interception(Field field, Vec3 point, Vec3 direction) {
            this.field = field;
            this.point = point;
            this.direction = direction;
        }

        public Vec3 point() { return point; }

        /**
         * At most two bursts per 6-tick window: bursts at 100 and 101 show, one at 102 is dropped,
         * and the count resets at 106.
         */
        public void open() {
            ServerLevel level = field.terrain.source;
            long now = level.m_46467_();
            if (now >= field.nextBurstWindow) {
                field.nextBurstWindow = now + 6L;
                field.bursts = 0;
            }
            if (field.bursts >= 2) return;

            HeroEffectEntity burst = ModEntities.HERO_EFFECT.get().m_20615_(level);
            if (burst == null) return;
            // Each burst expires 15 after now and follows the anchor's dark variant.
            burst.configureMirror(HeroEffectEntity.MIRROR_INTERCEPT, field.anchor, point, direction, now + 15L,
                    field.anchor.darkMirror());
            if (!level.m_7967_(burst)) return;
            // Only the first burst of a window plays the sound, with pitch between 0.78 and 1.04.
            if (field.bursts++ == 0) {
                level.m_5594_(null, BlockPos.m_274446_(point), SoundEvents.f_11983_,
                        SoundSource.PLAYERS, 0.63F, 0.78F + field.caster.m_217043_().m_188501_() * 0.26F);
            }
        }
    }

    /**
     * One caster's field: anchor, terrain, entrance, each visitor's last ready position, the ready
     * and visited flags, and the burst window used by Interception.open.
     */
    private static final class Field {
        final HeroEffectEntity anchor;
        final ServerPlayer caster;
        final MirrorTerrain terrain;
        final Gate entrance;
        final Vec3 center;
        final Map<UUID, Vec3> lastReady = new HashMap<>();
        boolean ready;
        boolean visited;
        long nextBurstWindow;
        int bursts;

        Field(HeroEffectEntity anchor, ServerPlayer caster, MirrorTerrain terrain, Gate entrance) {
            this.anchor = anchor;
            this.caster = caster;
            this.terrain = terrain;
            this.entrance = entrance;
            this.center = entrance.center;
        }

        /**
         * Valid while the anchor exists and the caster passes both of its own checks.
         */
        boolean valid() { return !anchor.m_213877_() && caster.m_6084_() && !caster.m_5833_(); }
    }
}
