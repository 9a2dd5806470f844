/*
 * Traces straight segments and beams through mystic portals on the server. findFirstPortal finds
 * the nearest open circular portal that a segment enters from its active face. passage and
 * traceBeam then carry the entry point and direction from the source portal's frame into the
 * target opening's frame, using Basis. traceBeam also continues the trace in the target level
 * through traceDestination, which returns the nearest hittable entity in front of any block.
 * Mirror interceptions are checked before the portal and again after the exit, and opening one
 * ends the beam at the mirror point.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.MysticPortalEntity;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import qouteall.imm_ptl.core.portal.Portal;

public final class PortalRaycastService {
    /**
     * Lengths below this count as degenerate, and directions within it of parallel to a portal
     * plane are rejected; traceBeam also compares a squared length against it.
     */
    private static final double PLANE_EPSILON = 0.00001D;

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private PortalRaycastService() {
    }

    @Nullable
    public static Passage passage(ServerLevel level, Vec3 start, Vec3 end) {
        PortalIntersection intersection = findFirstPortal(level, start, end);
        if (intersection == null) {
            return null;
        }

        ServerLevel targetLevel = resolveTargetLevel(level, intersection.portal);
        if (targetLevel == null) {
            return null;
        }

        Basis sourceBasis = Basis.forRotation(intersection.portal.m_146909_(), intersection.portal.m_146908_());
        Basis targetBasis = Basis.forRotation(intersection.portal.getTargetPitch(), intersection.portal.getTargetYaw());
        // The entry offset from the source centre is split into right and up parts, and these are
        // rebuilt on the target's right and up axes. The normal part is dropped and replaced by a
        // fixed push of 0.22 along the target normal.
        Vec3 localPoint = intersection.point.m_82546_(intersection.portal.getOpeningCenter());
        Vec3 direction = end.m_82546_(start).m_82541_();
        // Map the entry point onto the target opening, pushed slightly out along its normal
        Vec3 exit = intersection.portal.getTargetOpeningCenter()
                .m_82549_(targetBasis.right.m_82490_(localPoint.m_82526_(sourceBasis.right)))
                .m_82549_(targetBasis.up.m_82490_(localPoint.m_82526_(sourceBasis.up)))
                .m_82549_(targetBasis.normal.m_82490_(0.22D));
        // The direction keeps all three components, including the one along the normal, so a beam
        // entering at an angle leaves at the same angle relative to the target face.
        Vec3 exitDirection = targetBasis.right.m_82490_(direction.m_82526_(sourceBasis.right))
                .m_82549_(targetBasis.up.m_82490_(direction.m_82526_(sourceBasis.up)))
                .m_82549_(targetBasis.normal.m_82490_(direction.m_82526_(sourceBasis.normal)))
                .m_82541_();
        return new Passage(targetLevel, intersection.point, exit, exitDirection);
    }

    public static HitResult traceDirect(ServerLevel level, Entity shooter, Vec3 start, Vec3 direction, double range) {
        return traceDestination(level, shooter, start, direction.m_82541_(), range);
    }

    @Nullable
    public static BeamTrace traceBeam(LivingEntity shooter, Vec3 start, Vec3 direction, double range, @Nullable HitResult originalHit) {
        if (range <= 0.0D || direction.m_82556_() < PLANE_EPSILON) {
            return null;
        }

        Vec3 normalizedDirection = direction.m_82541_();
        double reachDistance = range;
        if (originalHit != null && originalHit.m_6662_() != HitResult.Type.MISS) {
            reachDistance = Math.min(range, start.m_82554_(originalHit.m_82450_()));
        }

        Vec3 reachEnd = start.m_82549_(normalizedDirection.m_82490_(reachDistance));
        PortalIntersection portal = findFirstPortal(shooter.m_9236_(), start, reachEnd);

        if (shooter.m_9236_() instanceof ServerLevel serverLevel) {
            MirrorDimensionService.Interception mirror = MirrorDimensionService.interception(serverLevel, shooter, start, reachEnd);
            // Squared distances are compared, and the mirror wins a tie, so a mirror at the same
            // spot as a portal takes the beam.
            if (mirror != null && (portal == null || start.m_82557_(mirror.point()) <= start.m_82557_(portal.point))) {
                mirror.open();
                return new BeamTrace(new PortalMissHitResult(mirror.point()), mirror.point());
            }
        }

        if (portal == null) {
            return null;
        }

        if (shooter.m_9236_() instanceof ServerLevel currentLevel) {
            ServerLevel targetLevel = resolveTargetLevel(currentLevel, portal.portal);
            if (targetLevel == null) {
                // An unresolvable target still ends the beam at the portal face instead of passing
                // through it.
                return new BeamTrace(new PortalMissHitResult(portal.point), portal.point);
            }

            Basis sourceBasis = Basis.forRotation(portal.portal.m_146909_(), portal.portal.m_146908_());
            Basis targetBasis = Basis.forRotation(portal.portal.getTargetPitch(), portal.portal.getTargetYaw());
            Vec3 localPoint = portal.point.m_82546_(portal.portal.getOpeningCenter());
            Vec3 exit = portal.portal.getTargetOpeningCenter()
                    .m_82549_(targetBasis.right.m_82490_(localPoint.m_82526_(sourceBasis.right)))
                    .m_82549_(targetBasis.up.m_82490_(localPoint.m_82526_(sourceBasis.up)))
                    .m_82549_(targetBasis.normal.m_82490_(0.22D));
            Vec3 exitDirection = targetBasis.right.m_82490_(normalizedDirection.m_82526_(sourceBasis.right))
                    .m_82549_(targetBasis.up.m_82490_(normalizedDirection.m_82526_(sourceBasis.up)))
                    .m_82549_(targetBasis.normal.m_82490_(normalizedDirection.m_82526_(sourceBasis.normal)))
                    .m_82541_();
            // Only the range left after the portal is traced beyond it. For example, with range 30
            // and the portal 12 blocks away, 18 blocks are traced from the exit, and a portal past
            // the range leaves 0.
            double remaining = Math.max(0.0D, range - start.m_82554_(portal.point));
            HitResult exitHit = traceDestination(targetLevel, shooter, exit, exitDirection, remaining);
            // The mirror check on the far side runs up to wherever exitHit landed, so a mirror
            // nearer than the hit replaces it.
            MirrorDimensionService.Interception mirror = MirrorDimensionService.interception(targetLevel, shooter, exit, exitHit.m_82450_());
            if (mirror != null) {
                mirror.open();
                exitHit = new PortalMissHitResult(mirror.point());
            }
            return new BeamTrace(exitHit, portal.point);
        }
        // Without a server level there is no target to trace into, so the beam stops at the portal
        // point.
        return new BeamTrace(new PortalMissHitResult(portal.point), portal.point);
    }

    @Nullable
    private static ServerLevel resolveTargetLevel(ServerLevel source, MysticPortalEntity portal) {
        ResourceLocation dimension = portal.getTargetDimensionId();
        if (dimension == null) {
            return null;
        }
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, dimension);
        return source.m_7654_().m_129880_(key);
    }

    /**
     * Ranges of 0.01 or less return a miss at the start point with no trace. A struck block comes
     * back as a miss type located at the block hit, so callers read only its location.
     */
    private static HitResult traceDestination(ServerLevel level, Entity shooter, Vec3 start, Vec3 direction, double range) {
        if (range <= 0.01D) {
            return new PortalMissHitResult(start);
        }
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        Vec3 blockBoundary = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        Entity closestEntity = null;
        Vec3 closestEntityPoint = null;
        // Entities must be strictly nearer than the block boundary (squared distances), so one
        // exactly at the boundary loses to the block.
        double closestDistance = start.m_82557_(blockBoundary);
        AABB searchBox = new AABB(start, blockBoundary).m_82400_(1.25D);
        for (Entity target : level.m_6249_(shooter, searchBox, target -> canBeamHit(shooter, target))) {
            // Each target's box is grown by at least 0.3, so thin entities are easier for the beam
            // to hit than their plain bounds allow.
            AABB box = target.m_20191_().m_82400_(Math.max(0.3D, target.m_6143_()));
            Optional<Vec3> hit = box.m_82371_(start, blockBoundary);
            if (hit.isEmpty()) {
                continue;
            }
            double distance = start.m_82557_(hit.get());
            if (distance < closestDistance) {
                closestDistance = distance;
                closestEntity = target;
                closestEntityPoint = hit.get();
            }
        }

        if (closestEntity != null) {
            return new EntityHitResult(closestEntity, closestEntityPoint);
        }
        return new PortalMissHitResult(blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_());
    }

    /**
     * Serves as the entity filter in traceDestination. Beyond the exclusions below, the target
     * must also be alive and not a spectator.
     */
    private static boolean canBeamHit(Entity shooter, Entity target) {
        // The shooter, portals of either kind, astral bodies and what cannot be picked (the mod's
        // effects; barriers can) are never beam targets.
        return target != shooter
                && target.m_6084_()
                && !target.m_5833_()
                && target.m_6087_()
                && !(target instanceof MysticPortalEntity)
                && !(target instanceof AstralBodyEntity)
                && !(target instanceof Portal);
    }

    @Nullable
    private static PortalIntersection findFirstPortal(Level level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        if (length < PLANE_EPSILON) {
            return null;
        }

        Vec3 direction = delta.m_82490_(1.0D / length);
        // Portals that are closing never count.
        AABB searchBox = new AABB(start, end).m_82400_(0.75D);
        PortalIntersection closest = null;

        for (MysticPortalEntity portal : level.m_6443_(MysticPortalEntity.class, searchBox, candidate -> !candidate.isClosing())) {
            Basis basis = Basis.forRotation(portal.m_146909_(), portal.m_146908_());
            Vec3 portalCenter = portal.getOpeningCenter();
            // The flipped normal means only segments moving along the basis normal pass the next
            // test.
            Vec3 portalNormal = basis.normal.m_82490_(-1.0D);
            // Only segments heading into the active face of the portal count
            double velocityAlongNormal = direction.m_82526_(portalNormal);
            if (velocityAlongNormal >= -PLANE_EPSILON) {
                continue;
            }

            double startSide = start.m_82546_(portalCenter).m_82526_(portalNormal);
            // A start up to 0.12 behind the plane is still accepted, so a segment beginning just
            // inside the opening still counts.
            if (startSide < -0.12D) {
                continue;
            }
            // For example, a start 1 block in front with velocityAlongNormal −1 gives distance 1.
            // Hits up to 0.05 outside the segment on either end are accepted, and the point is
            // clamped so it never lies before start.
            double distance = -startSide / velocityAlongNormal;
            if (distance < -0.05D || distance > length + 0.05D) {
                continue;
            }

            // The opening is circular: reject plane hits outside its radius
            Vec3 point = start.m_82549_(direction.m_82490_(Math.max(0.0D, distance)));
            Vec3 offset = point.m_82546_(portalCenter);
            double horizontal = offset.m_82526_(basis.right);
            double vertical = offset.m_82526_(basis.up);
            // The radius is shrunk slightly. A size of 2 gives halfSize 0.985, so an offset of
            // (0.6, 0.8) with radius 1.0 is rejected.
            double halfSize = portal.getPortalSize() * 0.5D * 0.985D;
            if (horizontal * horizontal + vertical * vertical > halfSize * halfSize) {
                continue;
            }

            if (closest == null || distance < closest.distance) {
                closest = new PortalIntersection(portal, point, distance);
            }
        }

        return closest;
    }

    /**
     * entry is the point on the source opening, exit is just in front of the target opening, and
     * direction is unit length.
     */
    public record Passage(ServerLevel level, Vec3 entry, Vec3 exit, Vec3 direction) {
    }

    /**
     * entryPoint is the portal or mirror point where the beam turned.
     */
    public record BeamTrace(HitResult hitResult, Vec3 entryPoint) {
    }

    /**
     * Its type is always MISS, whatever location it carries.
     */
    private static final class PortalMissHitResult extends HitResult {
        private PortalMissHitResult(Vec3 location) {
            super(location);
        }

        @Override
        public HitResult.Type m_6662_() {
            return HitResult.Type.MISS;
        }
    }

    /**
     * distance is measured along the segment from start and may be slightly negative, down to
     * −0.05.
     */
    private record PortalIntersection(MysticPortalEntity portal, Vec3 point, double distance) {
    }

    private record Basis(Vec3 right, Vec3 up, Vec3 normal) {
        /**
         * Builds a right-handed orthonormal frame: normal from pitch and yaw, right as up crossed
         * with normal, and up as normal crossed with right.
         */
        static Basis forRotation(float pitch, float yaw) {
            Vec3 normal = Vec3.m_82498_(pitch, yaw).m_82541_();
            Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(normal);
            // Normal is nearly vertical, so derive the right axis from the yaw instead
            if (right.m_82556_() < 0.001D) {
                right = MysticPortalEntity.normalFromYaw(yaw).m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
            }
            right = right.m_82541_();
            return new Basis(right, normal.m_82537_(right).m_82541_(), normal);
        }
    }
}
