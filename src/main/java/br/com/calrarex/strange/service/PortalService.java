/*
 * Builds linked pairs of mystic portals for a player. Access is checked first against two grant
 * paths. An entrance is then placed along the player's line of sight, and an exit is searched near
 * a requested coordinate or around another online player. spawnPair puts one entity in each level
 * and a matching pair through ImmersivePortalBridge, all sharing one pairId. Listing and removal
 * walk every entity of every server level, matching by owner UUID and pairId, after asking
 * MirrorDimensionService first.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.compat.DampenedPortalTracking;
import br.com.calrarex.strange.compat.DampeningRules;
import br.com.calrarex.strange.compat.InfinityPortalAccess;
import br.com.calrarex.strange.config.StrangeServerConfig;
import br.com.calrarex.strange.entity.MysticPortalEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.SuperpowerUtil;

import qouteall.imm_ptl.core.portal.Portal;

public final class PortalService {
    private static final ResourceLocation STRANGE_POWER = ResourceLocation.fromNamespaceAndPath("strangearts", "strange");

    private PortalService() {
    }

    /**
     * One row of the owner's portal list. mirror() recognises the mirror-dimension entry by size 0
     * together with the mirror world's dimension id, so a size 0 descriptor in another dimension
     * is not treated as the mirror.
     */
    public record PortalDescriptor(UUID pairId, String name, String dimension, int x, int y, int z, int size) {
        public boolean mirror() {
            return size == 0 && dimension.equals(MirrorDimensionService.MIRROR_WORLD.m_135782_().toString());
        }
    }

    public record SpawnTarget(String name, String dimension, int x, int y, int z) {
    }

    public record PlayerTarget(UUID uuid, String name, String dimension) {
    }

    private record SafePlayerExit(Vec3 position, float yaw) {
    }

    private record PortalPlacement(Vec3 center, float yaw, float pitch) {
    }

    /**
     * Always uses the overworld's shared spawn position, whatever level the player is in; the name
     * is a fixed label.
     */
    public static SpawnTarget worldSpawn(ServerPlayer player) {
        ServerLevel overworld = player.f_8924_.m_129783_();
        BlockPos pos = overworld.m_220360_();
        return new SpawnTarget("Spawn do mundo",
                overworld.m_46472_().m_135782_().toString(),
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /**
     * Returns an empty list when the config disables player targets. Otherwise it lists every
     * online player, the requester included, sorted case-insensitively by profile name, each with
     * the id of the level they are currently in.
     */
    public static List<PlayerTarget> onlinePlayers(ServerPlayer requester) {
        if (!allowsPlayerTargets()) return List.of();
        return requester.f_8924_.m_6846_().m_11314_().stream()
                .map(player -> new PlayerTarget(player.m_20148_(), player.m_36316_().getName(),
                        player.m_284548_().m_46472_().m_135782_().toString()))
                .sorted(Comparator.comparing(PlayerTarget::name, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    public static boolean allowsPlayerTargets() {
        return StrangeServerConfig.ALLOW_PORTALS_TO_PLAYERS.get();
    }

    /**
     * Gate for player-target actions: on false the player gets an action-bar message and callers
     * stop.
     */
    public static boolean requirePlayerTargets(ServerPlayer player) {
        if (allowsPlayerTargets()) return true;
        player.m_5661_(Component.m_237115_("message.strangearts.portal.player_targets_disabled"), true);
        return false;
    }

    /**
     * Tries the cosmic grant first, then the magic one, and the first that passes records its
     * origin with DampenedPortalTracking.authorized. The magic path also needs the mystic_portal
     * node, and ProgressionService.require messages the player when that node is locked. A plain
     * false here sends no message of its own.
     */
    public static boolean requirePortalAccess(ServerPlayer player) {
        if (InfinityPortalAccess.canUse(player)
                && !DampenedCompat.isActionDampened(player, "stone_portal")) {
            DampenedPortalTracking.authorized(player, DampeningRules.Origin.COSMIC);
            return true;
        }
        if (SuperpowerUtil.hasSuperpower(player, STRANGE_POWER)
                && !DampenedCompat.isActionDampened(player, "portal")
                && ProgressionService.require(player, "mystic_portal")) {
            DampenedPortalTracking.authorized(player, DampeningRules.Origin.MAGIC);
            return true;
        }
        return false;
    }

    /**
     * The mirror entry, when present, comes first. Both ends of a pair share a pairId and owner,
     * so the duplicate check keeps only the first end met in level iteration order; that end's
     * dimension and block position are what the list shows.
     */
    public static List<PortalDescriptor> describePortals(ServerPlayer owner) {
        List<PortalDescriptor> result = new ArrayList<>();
        PortalDescriptor mirror = MirrorDimensionService.describePortal(owner);
        if (mirror != null) result.add(mirror);
        for (var level : owner.f_8924_.m_129785_()) {
            for (var entity : level.m_8583_()) {
                if (entity instanceof MysticPortalEntity portal && owner.m_20148_().equals(portal.getOwnerId())) {
                    boolean alreadyAdded = result.stream().anyMatch(existing -> existing.pairId().equals(portal.getPairId()));
                    if (!alreadyAdded) result.add(new PortalDescriptor(portal.getPairId(), portal.getLabel(),
                            level.m_46472_().m_135782_().toString(),
                            portal.m_20183_().m_123341_(), portal.m_20183_().m_123342_(), portal.m_20183_().m_123343_(),
                            portal.getPortalSize()));
                }
            }
        }
        return result;
    }

    public static void initializePortalTicks() {
        Portal.serverPortalTickSignal.connect(portal -> {
            ImmersivePortalBridge.tickPortal(portal);
            ImmersiveMirrorBridge.tickMirror(portal);
        });
    }

    /**
     * Failures are checked in order: portal access, then a parseable dimension id and finite
     * coordinates (these fail silently), then an existing level whose world border contains the
     * requested block.
     */
    public static void createPair(ServerPlayer player, String label, String dimensionId,
                                  double x, double y, double z, int requestedSize) {
        if (!requirePortalAccess(player)) return;
        ResourceLocation id = ResourceLocation.m_135820_(dimensionId);
        if (id == null || !Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) return;

        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
        ServerLevel destinationLevel = player.f_8924_.m_129880_(key);
        BlockPos requested = BlockPos.m_274561_(x, y, z);
        if (destinationLevel == null || !destinationLevel.m_6857_().m_61937_(requested)) {
            player.m_5661_(Component.m_237115_("message.calrarex.portal.invalid_dimension"), true);
            return;
        }

        // Clamps the size to 1..10, e.g. 0 becomes 1 and 15 becomes 10.
        int size = Math.max(1, Math.min(10, requestedSize));
        // The exit faces back the way the player looks, e.g. yaw 30 gives 210.
        float exitYaw = player.m_146908_() + 180.0F;
        PortalPlacement entrance = findAimEntrance(player, size);
        if (entrance == null) {
            player.m_5661_(Component.m_237115_("message.calrarex.portal.no_aim_space"), true);
            return;
        }
        Vec3 exit = findSafe(destinationLevel, requested, exitYaw, size);
        if (exit == null) {
            player.m_5661_(Component.m_237115_("message.calrarex.portal.no_coordinate_space"), true);
            return;
        }
        // A null or blank label gets a default; longer labels are cut to 48 characters.
        String safeLabel = label == null || label.isBlank()
                ? "Portal místico" : label.substring(0, Math.min(48, label.length()));
        spawnPair(player, safeLabel, destinationLevel, exit, exitYaw, entrance, size);
    }

    /**
     * The config gate runs before the access check, so a disabled feature never records an access
     * origin. The exit is searched before the entrance and goes into the target's current level.
     */
    public static void createPairToPlayer(ServerPlayer player, UUID targetId, int requestedSize) {
        if (!requirePlayerTargets(player)) return;
        if (!requirePortalAccess(player)) return;
        ServerPlayer target = player.f_8924_.m_6846_().m_11259_(targetId);
        if (target == null) {
            player.m_5661_(Component.m_237115_("message.calrarex.portal.player_offline"), true);
            return;
        }
        int size = Math.max(1, Math.min(10, requestedSize));
        SafePlayerExit safeExit = findSafeAroundPlayer(target, size);
        if (safeExit == null) {
            player.m_5661_(Component.m_237110_("message.calrarex.portal.no_safe_player_exit", target.m_7755_()), true);
            return;
        }
        PortalPlacement entrance = findAimEntrance(player, size);
        if (entrance == null) {
            player.m_5661_(Component.m_237115_("message.calrarex.portal.no_aim_space"), true);
            return;
        }
        String safeLabel = "Portal para " + target.m_36316_().getName();
        spawnPair(player, safeLabel, target.m_284548_(), safeExit.position(), safeExit.yaw(), entrance, size);
    }

    /**
     * Shared spawn step for both create paths. The origin from DampenedPortalTracking.grant is
     * attached to both entities and to the bridge pair; a null origin aborts before anything
     * spawns. destinationLevel may be the player's own level.
     */
    private static void spawnPair(ServerPlayer player, String label, ServerLevel destinationLevel,
                                  Vec3 exit, float exitYaw, PortalPlacement entrance, int size) {
        DampeningRules.Origin origin = DampenedPortalTracking.grant(player);
        if (origin == null) return;

        UUID pairId = UUID.randomUUID();
        MysticPortalEntity entrancePortal = new MysticPortalEntity(player.m_284548_());
        // Each end faces the way a crossing enters it and targets the other end's position, facing
        // the way a crossing leaves it, linked by one shared pairId. Only the entrance is
        // configured with the final flag true.
        entrancePortal.m_7678_(entrance.center.f_82479_, entrance.center.f_82480_, entrance.center.f_82481_, entrance.yaw, entrance.pitch);
        entrancePortal.configure(player.m_20148_(), pairId, label, destinationLevel.m_46472_(),
                exit, exitYaw, 0.0F, size, true);
        DampenedPortalTracking.track(entrancePortal, player.m_20148_(), origin);
        player.m_284548_().m_7967_(entrancePortal);

        MysticPortalEntity exitPortal = new MysticPortalEntity(destinationLevel);
        // Worked example: entrance yaw 10 and pitch 30 make the exit's target pose yaw 190 and
        // pitch -30, while the exit itself turns 180 from exitYaw with zero pitch.
        exitPortal.m_7678_(exit.f_82479_, exit.f_82480_, exit.f_82481_, exitYaw + 180.0F, 0.0F);
        exitPortal.configure(player.m_20148_(), pairId, label, player.m_284548_().m_46472_(),
                entrance.center, entrance.yaw + 180.0F, -entrance.pitch, size, false);
        DampenedPortalTracking.track(exitPortal, player.m_20148_(), origin);
        destinationLevel.m_7967_(exitPortal);

        // The bridge pair reuses the same pairId, owner and origin, which lets removePair find it
        // by pairId.
        ImmersivePortalBridge.spawnPair(player.m_284548_(), entrance.center, entrance.yaw, entrance.pitch,
                destinationLevel, exit, exitYaw, pairId, size, player.m_20148_(), origin);
        player.m_5661_(Component.m_237110_("message.calrarex.portal.created", label), true);
        CastAnimationService.pulse(player, "mystic_portal");
    }

    /**
     * Tries 32 points on a circle of radius 5 around the target, starting at a random angle and
     * stepping pi/16, so the attempts cover one full turn. At each point it tries the target's Y,
     * then up to 4 blocks above and below, alternating outward. The yaw looks from the candidate
     * toward the target; e.g. a target due +X gives atan2(0, 5) = 0 and yaw -90.
     */
    private static SafePlayerExit findSafeAroundPlayer(ServerPlayer target, int size) {
        ServerLevel level = target.m_284548_();
        double startAngle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        int targetY = target.m_20183_().m_123342_();
        int[] yOffsets = {0, 1, -1, 2, -2, 3, -3, 4, -4};
        for (int attempt = 0; attempt < 32; attempt++) {
            double angle = startAngle + attempt * (Math.PI / 16.0);
            double candidateX = target.m_20185_() + Math.cos(angle) * 5.0;
            double candidateZ = target.m_20189_() + Math.sin(angle) * 5.0;
            float yaw = (float) (Math.toDegrees(Math.atan2(target.m_20189_() - candidateZ, target.m_20185_() - candidateX)) - 90.0);
            for (int yOffset : yOffsets) {
                BlockPos candidate = BlockPos.m_274561_(candidateX, targetY + yOffset, candidateZ);
                if (isSafe(level, candidate, yaw, size)) return new SafePlayerExit(Vec3.m_82539_(candidate), yaw);
            }
        }
        return null;
    }

    /**
     * Casts a ray up to 32 blocks from the eyes, stopping at block colliders and ignoring fluids.
     * A miss starts 5 blocks ahead, and a hit starts 0.08 short of the hit point so the portal
     * sits in front of the surface. It then steps back toward the player by 0.25 per try, checking
     * offsets 0 to 10 blocks, keeping the player's yaw and pitch.
     */
    private static PortalPlacement findAimEntrance(ServerPlayer player, int size) {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        HitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(32.0)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 requested = hit.m_6662_() == HitResult.Type.MISS
                ? eye.m_82549_(look.m_82490_(5.0))
                : hit.m_82450_().m_82546_(look.m_82490_(0.08));
        Vec3 center = requested;
        for (int attempt = 0; attempt <= 40; attempt++) {
            if (isPlaneClear(level, center, player.m_146908_(), player.m_146909_(), size)) {
                return new PortalPlacement(center, player.m_146908_(), player.m_146909_());
            }
            center = requested.m_82546_(look.m_82490_(0.25 * (attempt + 1)));
        }
        return null;
    }

    /**
     * Samples a disc perpendicular to the look direction. right is world-up crossed with the
     * normal; looking almost straight up or down makes that near zero, so world X is used instead.
     * Radius is 0.48 per size unit with a step of at least 0.45, e.g. size 4 gives radius 1.92 and
     * step 0.5. Each sample must be loaded, inside the border and free of collision.
     */
    private static boolean isPlaneClear(ServerLevel level, Vec3 center, float yaw, float pitch, int size) {
        if (!level.m_6857_().m_61937_(BlockPos.m_274446_(center))) return false;
        Vec3 normal = Vec3.m_82498_(pitch, yaw).m_82490_(-1.0).m_82541_();
        Vec3 right = new Vec3(0.0, 1.0, 0.0).m_82537_(normal);
        if (right.m_82556_() < 0.01) right = new Vec3(1.0, 0.0, 0.0);
        right = right.m_82541_();
        Vec3 up = normal.m_82537_(right).m_82541_();
        double radius = size * 0.48;
        double step = Math.max(0.45, size / 8.0);
        for (double x = -radius; x <= radius; x += step) {
            for (double y = -radius; y <= radius; y += step) {
                if (x * x + y * y > radius * radius) continue;
                Vec3 sample = center.m_82549_(right.m_82490_(x)).m_82549_(up.m_82490_(y));
                BlockPos pos = BlockPos.m_274446_(sample);
                if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos)
                        || !level.m_8055_(pos).m_60812_(level, pos).m_83281_()) return false;
            }
        }
        return true;
    }

    /**
     * Searches square rings of growing radius at the requested height only, out to radius 8 (a 17
     * by 17 area), and returns the bottom centre of the first clear block. Unlike isSafe, no floor
     * is required.
     */
    public static Vec3 findSafe(ServerLevel level, BlockPos requested, float yaw, int size) {
        // Keeps the whole portal height inside the level. A size 10 exit needs its feet at least
        // 11 below the level's maximum build height. An out-of-range Y returns null with no search.
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - size - 1;
        if (requested.m_123342_() < minY || requested.m_123342_() > maxY) return null;
        BlockPos base = new BlockPos(requested.m_123341_(), requested.m_123342_(), requested.m_123343_());
        for (int radius = 0; radius <= 8; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Only the outer ring of each radius is checked; inner cells were tried before.
                    if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    BlockPos candidate = base.m_7918_(dx, 0, dz);
                    if (isClearAtExactHeight(level, candidate, yaw, size)) return Vec3.m_82539_(candidate);
                }
            }
        }
        return null;
    }

    /**
     * Tests a vertical plane through the feet's bottom centre, spanning (cos yaw, sin yaw), which
     * is perpendicular to the facing. It is size wide and size tall and sampled every 0.5 from
     * 0.25 inside each edge. E.g. size 2 samples across -0.75, -0.25, 0.25 and 0.75 and up 0.25 to
     * 1.75, which gives 16 points.
     */
    private static boolean isClearAtExactHeight(ServerLevel level, BlockPos feet, float yaw, int size) {
        if (!level.m_6857_().m_61937_(feet)) return false;
        double radians = Math.toRadians(yaw);
        Vec3 horizontal = new Vec3(Math.cos(radians), 0.0, Math.sin(radians));
        Vec3 center = Vec3.m_82539_(feet);
        double half = size / 2.0;
        for (double across = -half + 0.25; across <= half - 0.25; across += 0.5) {
            for (double up = 0.25; up <= size - 0.25; up += 0.5) {
                BlockPos occupied = BlockPos.m_274446_(center.m_82549_(horizontal.m_82490_(across)).m_82520_(0.0, up, 0.0));
                if (!level.m_6857_().m_61937_(occupied) || !level.m_8055_(occupied).m_60812_(level, occupied).m_83281_()) return false;
            }
        }
        return true;
    }

    /**
     * Same footprint test as isClearAtExactHeight, preceded by a floor check: the block below must
     * have a sturdy top face.
     */
    private static boolean isSafe(ServerLevel level, BlockPos feet, float yaw, int size) {
        BlockState below = level.m_8055_(feet.m_7495_());
        if (!below.m_60783_(level, feet.m_7495_(), Direction.UP)) return false;
        if (!level.m_6857_().m_61937_(feet)) return false;
        double radians = Math.toRadians(yaw);
        Vec3 horizontal = new Vec3(Math.cos(radians), 0.0, Math.sin(radians));
        Vec3 center = Vec3.m_82539_(feet);
        double half = size / 2.0;
        for (double across = -half + 0.25; across <= half - 0.25; across += 0.5) {
            for (double up = 0.25; up <= size - 0.25; up += 0.5) {
                BlockPos occupied = BlockPos.m_274446_(center.m_82549_(horizontal.m_82490_(across)).m_82520_(0.0, up, 0.0));
                if (!level.m_6857_().m_61937_(occupied) || !level.m_8055_(occupied).m_60812_(level, occupied).m_83281_()) return false;
            }
        }
        return true;
    }

    /**
     * If the mirror service removes the pair, nothing else runs. Otherwise the matches are
     * collected first and closed afterwards, so each level's entity walk finishes before any
     * portal starts closing.
     */
    public static void removePair(ServerPlayer owner, UUID pairId) {
        if (MirrorDimensionService.removePortal(owner, pairId)) return;

        int removed = 0;
        for (ServerLevel level : owner.f_8924_.m_129785_()) {
            List<MysticPortalEntity> matches = new ArrayList<>();
            for (var entity : level.m_8583_()) {
                if (entity instanceof MysticPortalEntity portal
                        && owner.m_20148_().equals(portal.getOwnerId()) && pairId.equals(portal.getPairId())) {
                    matches.add(portal);
                }
            }
            for (MysticPortalEntity portal : matches) {
                portal.startClosing();
                removed++;
            }
        }
        // The bridge pair is only removed when a mod entity matched. An unknown pairId sends no
        // message.
        if (removed > 0) {
            removed += ImmersivePortalBridge.removePair(owner, pairId);
        }
        if (removed > 0) owner.m_5661_(Component.m_237115_("message.calrarex.portal.removed"), true);
    }
}
