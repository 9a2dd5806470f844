/*
 * Creates and animates Immersive Portals pairs that share a tag made of TAG_PREFIX and a pair id,
 * keeping animation state in each portal's persistent data. spawnPair and spawnDropPair build an
 * entrance, derive its exit with createReversePortal, register both with DampenedPortalTracking
 * and spawn them. tickPortal starts closing a dampened portal and upgrades older portals through
 * the two migrations. It then grows an opening portal from a tenth of its size, or shrinks a
 * closing one until it is discarded. removePair starts closing every portal of a pair in all
 * levels of the owner's server.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.compat.DampenedPortalTracking;
import br.com.calrarex.strange.compat.DampeningRules;
import br.com.calrarex.strange.entity.MysticPortalEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import qouteall.imm_ptl.core.api.PortalAPI;
import qouteall.imm_ptl.core.platform_specific.IPRegistry;
import qouteall.imm_ptl.core.portal.GeometryPortalShape;
import qouteall.imm_ptl.core.portal.Portal;
import qouteall.q_misc_util.my_util.DQuaternion;

final class ImmersivePortalBridge {
    /**
     * tickPortal ignores portals whose tag lacks this prefix; the migrations and removePair
     * rebuild the full tag from a pair id to find a pair's portals.
     */
    private static final String TAG_PREFIX = "strangearts:strange/";
    private static final String PORTAL_SIZE = "calrarexPortalSize";
    private static final String OPENING_START = "calrarexOpeningStart";
    private static final String CLOSING_START = "calrarexClosingStart";
    /**
     * Portals whose marker is below the current value (1 here, 3 for direction, 2 for face) are
     * repaired or migrated by tickPortal.
     */
    private static final String NATIVE_TELEPORT_VERSION = "calrarexNativeTeleportVersion";
    private static final String DIRECTION_TRANSFORM_VERSION = "calrarexDirectionTransformVersion";
    /**
     * Lengths in game ticks. tickPortal advances the animations only on even ticks, so opening
     * takes about 16 updates.
     */
    private static final int OPENING_TICKS = 32;
    private static final int CLOSING_TICKS = 24;

    private ImmersivePortalBridge() {
    }

    /**
     * The entrance faces back along the caller's view. Its rotation turns that view into one along
     * destinationYaw with zero pitch, so travellers arrive looking level. The exit is derived only
     * after the entrance is configured, and both are tracked for dampening before spawning.
     */
    static void spawnPair(ServerLevel entranceLevel, Vec3 entranceCenter, float entranceYaw, float entrancePitch,
                          ServerLevel destinationLevel, Vec3 destination, float destinationYaw, UUID pairId, int size,
                          UUID owner, DampeningRules.Origin origin) {
        String tag = TAG_PREFIX + pairId;
        Portal entrance = createPortal(entranceLevel, entranceCenter, entranceYaw, entrancePitch, destinationLevel,
                destination, tag, size);
        entrance.getPersistentData().m_128405_(NATIVE_TELEPORT_VERSION, 1);
        entrance.setRotationTransformation(stableCameraTransform(entrancePitch, entranceYaw, 0, destinationYaw));
        Portal exit = PortalAPI.createReversePortal(entrance);
        initializeAnimation(exit, tag, size);
        exit.getPersistentData().m_128405_(NATIVE_TELEPORT_VERSION, 1);
        DampenedPortalTracking.track(entrance, owner, origin);
        DampenedPortalTracking.track(exit, owner, origin);
        PortalAPI.spawnServerEntity(entrance);
        PortalAPI.spawnServerEntity(exit);
    }

    /**
     * The drop entrance lies flat, with its width axis east and its height axis north, and starts
     * at a tenth of size so the opening animation grows it.
     */
    static void spawnDropPair(ServerLevel source, Vec3 origin, ServerLevel destination, Vec3 exit, UUID pairId,
                              int size, long expiresAt, UUID owner) {
        Portal entrance = new Portal(IPRegistry.PORTAL.get(), source);
        entrance.setOriginPos(origin);
        entrance.setDestinationDimension(destination.m_46472_());
        entrance.setDestination(exit);
        entrance.setOrientationAndSize(new Vec3(1, 0, 0), new Vec3(0, 0, -1), size * 0.1, size * 0.1);
        entrance.specialShape = ellipseShape();
        initializeAnimation(entrance, TAG_PREFIX + pairId, size);
        // The entrance closes at expiresAt, while the reverse side closes 200 ticks after the
        // destination level's current time, whatever expiresAt is.
        entrance.getPersistentData().m_128356_("calrarexAutoCloseAt", expiresAt);
        Portal targetSide = PortalAPI.createReversePortal(entrance);
        initializeAnimation(targetSide, TAG_PREFIX + pairId, size);
        targetSide.getPersistentData().m_128356_("calrarexAutoCloseAt", destination.m_46467_() + 200L);
        DampenedPortalTracking.track(entrance, owner, DampeningRules.Origin.MAGIC);
        DampenedPortalTracking.track(targetSide, owner, DampeningRules.Origin.MAGIC);
        PortalAPI.spawnServerEntity(entrance);
        PortalAPI.spawnServerEntity(targetSide);
    }

    /**
     * Sets the same tag, animation start, size and version markers that createPortal sets. size is
     * stored unclamped and tickPortal clamps it on read. The culling half-extent never drops below
     * 0.5.
     */
    private static void initializeAnimation(Portal portal, String tag, int size) {
        portal.portalTag = tag;
        portal.getPersistentData().m_128405_("calrarexPortalFaceVersion", 2);
        portal.getPersistentData().m_128356_(OPENING_START, portal.m_9236_().m_46467_());
        portal.getPersistentData().m_128405_(PORTAL_SIZE, size);
        portal.getPersistentData().m_128405_(NATIVE_TELEPORT_VERSION, 1);
        portal.getPersistentData().m_128405_(DIRECTION_TRANSFORM_VERSION, 3);
        portal.setTeleportable(true);
        portal.setInteractable(true);
        portal.renderingMergable = false;
        portal.fuseView = false;
        double half = Math.max(0.5, size * 0.5);
        portal.initCullableRange(-half, half, -half, half);
    }

    /**
     * Clamps size to 1..10 and lifts the destination half the size above targetFeet. For size 3
     * and feet at y 64, the destination centre is at y 65.5. The normal is the reversed look
     * vector, so the portal faces the viewer.
     */
    private static Portal createPortal(ServerLevel sourceLevel, Vec3 sourceCenter, float sourceYaw, float sourcePitch,
                                       ServerLevel targetLevel, Vec3 targetFeet, String tag, int requestedSize) {
        Portal portal = new Portal(IPRegistry.PORTAL.get(), sourceLevel);
        int size = Math.max(1, Math.min(10, requestedSize));
        double centreY = size / 2.0D;
        Vec3 targetCentre = targetFeet.m_82520_(0, centreY, 0);
        Vec3 normal = Vec3.m_82498_(sourcePitch, sourceYaw).m_82490_(-1).m_82541_();
        // up × normal is horizontal. It nearly vanishes (squared length under 0.01) when the look
        // is almost vertical, so the width axis is then taken from the yaw alone.
        Vec3 axisW = new Vec3(0, 1, 0).m_82537_(normal);
        if (axisW.m_82556_() < 0.01D) {
            double radians = Math.toRadians(sourceYaw);
            axisW = new Vec3(-Math.cos(radians), 0, -Math.sin(radians));
        }
        axisW = axisW.m_82541_();
        // normal × width is perpendicular to both, so the axes stay orthogonal even when the
        // portal is tilted.
        Vec3 axisH = normal.m_82537_(axisW).m_82541_();
        portal.setOriginPos(sourceCenter);
        portal.setDestinationDimension(targetLevel.m_46472_());
        portal.setDestination(targetCentre);
        portal.setOrientationAndSize(axisW, axisH, size * 0.1, size * 0.1);
        portal.specialShape = ellipseShape();
        portal.portalTag = tag;
        portal.getPersistentData().m_128405_("calrarexPortalFaceVersion", 2);
        portal.getPersistentData().m_128356_(OPENING_START, sourceLevel.m_46467_());
        portal.getPersistentData().m_128405_(PORTAL_SIZE, size);
        portal.getPersistentData().m_128405_(NATIVE_TELEPORT_VERSION, 1);
        portal.getPersistentData().m_128405_(DIRECTION_TRANSFORM_VERSION, 3);
        portal.setTeleportable(true);
        portal.setInteractable(true);
        portal.renderingMergable = false;
        portal.fuseView = false;
        double half = size * 0.5D;
        portal.initCullableRange(-half, half, -half, half);
        return portal;
    }

    /**
     * Expects to be called every tick. Suppression is checked on every tick, so a dampened portal
     * stops teleporting at once; all later work runs on even ticks only.
     */
    static void tickPortal(Portal portal) {
        long now = portal.m_9236_().m_46467_();
        if (DampenedPortalTracking.isSuppressed(portal)) {
            if (!portal.getPersistentData().m_128441_(CLOSING_START)) {
                portal.getPersistentData().m_128356_(CLOSING_START, now);
            }
            portal.setTeleportable(false);
            portal.setInteractable(false);
        }
        if ((now & 1L) != 0L) {
            return;
        }
        if (portal.portalTag == null || !portal.portalTag.startsWith(TAG_PREFIX)) {
            return;
        }
        // A false result means the portal was just discarded, so nothing further may touch it.
        if (!migrateActiveFace(portal)) return;
        migrateDirectionTransform(portal);
        int size = portal.getPersistentData().m_128441_(PORTAL_SIZE)
                ? Math.max(1, Math.min(10, portal.getPersistentData().m_128451_(PORTAL_SIZE))) : 3;
        // A value of zero or less means no deadline; only drop pairs store one.
        long autoCloseAt = portal.getPersistentData().m_128454_("calrarexAutoCloseAt");
        // A settled portal has no deadline and no running animation. If it is not teleportable or
        // has an old marker, it is switched back on and resynced. Dampened portals are excluded
        // because suppression sets CLOSING_START.
        if (autoCloseAt <= 0L && !portal.getPersistentData().m_128441_(OPENING_START)
                && !portal.getPersistentData().m_128441_(CLOSING_START)
                && (!portal.isTeleportable()
                || portal.getPersistentData().m_128451_(NATIVE_TELEPORT_VERSION) < 1)) {
            portal.getPersistentData().m_128405_(NATIVE_TELEPORT_VERSION, 1);
            portal.setTeleportable(true);
            portal.setInteractable(true);
            portal.reloadAndSyncToClient();
        }
        // The deadline starts closing only once, so later ticks don't push the start back.
        if (autoCloseAt > 0L && now >= autoCloseAt && !portal.getPersistentData().m_128441_(CLOSING_START)) {
            portal.getPersistentData().m_128356_(CLOSING_START, now);
        }
        if (portal.getPersistentData().m_128441_(CLOSING_START)) {
            // Smoothstep shrink: at 12 of 24 ticks, progress 0.5 eases to 0.5, so size 3 shows
            // 1.5. The 0.03 floor keeps the size above zero until the portal is discarded.
            long closingElapsed = Math.max(0L, now - portal.getPersistentData().m_128454_(CLOSING_START));
            double progress = Math.min(1.0D, closingElapsed / (double) CLOSING_TICKS);
            double eased = progress * progress * (3.0D - 2.0D * progress);
            double scale = 1.0D - eased;
            portal.setWidth(Math.max(0.03D, size * scale));
            portal.setHeight(Math.max(0.03D, size * scale));
            portal.setTeleportable(false);
            portal.setInteractable(false);
            // During the animation it resyncs every 4 ticks rather than each tick. On the final
            // step it discards the portal instead.
            if (closingElapsed >= CLOSING_TICKS) portal.m_146870_();
            else if (now % 4L == 0L) portal.reloadAndSyncToClient();
            return;
        }
        if (!portal.getPersistentData().m_128441_(OPENING_START)) return;
        long elapsed = Math.max(0L, now - portal.getPersistentData().m_128454_(OPENING_START));
        // Cubic ease-out from a tenth of the size to full size. At 16 of 32 ticks, eased is 1 -
        // 0.5³ = 0.875 and scale is 0.8875, so size 3 shows about 2.66.
        double progress = Math.min(1.0D, elapsed / (double) OPENING_TICKS);
        double eased = 1.0D - Math.pow(1.0D - progress, 3.0D);
        double scale = 0.1D + eased * 0.9D;
        portal.setWidth(size * scale);
        portal.setHeight(size * scale);
        // The exact size is set here, and removing OPENING_START makes later ticks skip resizing.
        if (elapsed >= OPENING_TICKS) {
            portal.setWidth(size);
            portal.setHeight(size);
            portal.getPersistentData().m_128405_(NATIVE_TELEPORT_VERSION, 1);
            portal.setTeleportable(true);
            portal.setInteractable(true);
            portal.getPersistentData().m_128473_(OPENING_START);
        }
        if (now % 4L == 0L || elapsed >= OPENING_TICKS) portal.reloadAndSyncToClient();
    }

    /**
     * A fan of 64 triangles from the centre to the unit circle. Being normalized, it stretches to
     * the portal's width and height, which this class always sets equal, so the opening is round.
     */
    private static GeometryPortalShape ellipseShape() {
        int segments = 64;
        List<GeometryPortalShape.TriangleInPlane> triangles = new ArrayList<>(segments);
        for (int i = 0; i < segments; i++) {
            double a0 = 2.0D * Math.PI * i / segments;
            double a1 = 2.0D * Math.PI * (i + 1) / segments;
            triangles.add(new GeometryPortalShape.TriangleInPlane(0, 0, Math.cos(a0), Math.sin(a0), Math.cos(a1), Math.sin(a1)));
        }
        GeometryPortalShape shape = new GeometryPortalShape(triangles);
        shape.normalized = true;
        return shape;
    }

    /**
     * Upgrades portals with a face version below 2 using a nearby frame of the same pair, and
     * returns false only after discarding the portal. Without a fitting frame, or outside a
     * ServerLevel, the version stays unchanged and the check repeats on later even ticks.
     */
    private static boolean migrateActiveFace(Portal portal) {
        if (portal.getPersistentData().m_128451_("calrarexPortalFaceVersion") >= 2) return true;
        if (!(portal.m_9236_() instanceof ServerLevel level)) return true;
        for (MysticPortalEntity frame : level.m_45976_(MysticPortalEntity.class, portal.m_20191_().m_82400_(1.0D))) {
            if (!(TAG_PREFIX + frame.getPairId()).equals(portal.portalTag)) continue;
            // Steeply tilted frames are only marked as migrated, and their rotation is left as it
            // is.
            if (Math.abs(frame.m_146909_()) > 45.0F) {
                portal.getPersistentData().m_128405_("calrarexPortalFaceVersion", 2);
                return true;
            }
            // The portal must lie within about 0.32 blocks (squared distance 0.1) of the frame's
            // centre, which is half the portal size above the frame's position.
            Vec3 frameCenter = frame.m_20182_().m_82520_(0, frame.getPortalSize() * 0.5D, 0);
            if (frameCenter.m_82557_(portal.getOriginPos()) > 0.1D) continue;
            Vec3 activeNormal = Vec3.m_82498_(0, frame.m_146908_()).m_82490_(-1);
            // A portal facing away from the frame's active side is discarded
            if (portal.getNormal().m_82526_(activeNormal) < 0.0D) {
                portal.m_146870_();
                return false;
            }
            // A pure yaw turn: frame yaw 90 with target yaw 0 gives 270 degrees about the up axis.
            portal.setRotationTransformation(DQuaternion.rotationByDegrees(new Vec3(0, 1, 0), frame.m_146908_() - frame.getTargetYaw() + 180.0D));
            portal.renderingMergable = false;
            portal.fuseView = false;
            portal.getPersistentData().m_128405_("calrarexPortalFaceVersion", 2);
            portal.reloadAndSyncToClient();
            break;
        }
        return true;
    }

    private static void migrateDirectionTransform(Portal portal) {
        // Uses the first same-pair frame near the portal, including both pitches. Without such a
        // frame nothing changes, and the next even tick retries.
        if (portal.getPersistentData().m_128451_(DIRECTION_TRANSFORM_VERSION) >= 3) return;
        if (!(portal.m_9236_() instanceof ServerLevel level)) return;
        for (MysticPortalEntity frame : level.m_45976_(MysticPortalEntity.class, portal.m_20191_().m_82400_(1.0D))) {
            if (!(TAG_PREFIX + frame.getPairId()).equals(portal.portalTag)) continue;
            portal.setRotationTransformation(stableCameraTransform(frame.m_146909_(), frame.m_146908_(), frame.getTargetPitch(), frame.getTargetYaw()));
            portal.getPersistentData().m_128405_(DIRECTION_TRANSFORM_VERSION, 3);
            portal.reloadAndSyncToClient();
            return;
        }
    }

    // Builds the rotation mapping the source view basis onto the target view basis and converts it to a quaternion
    private static DQuaternion stableCameraTransform(float sourcePitch, float sourceYaw, float targetPitch, float targetYaw) {
        Vec3 sourceForward = Vec3.m_82498_(sourcePitch, sourceYaw).m_82541_();
        Vec3 targetForward = Vec3.m_82498_(targetPitch, targetYaw).m_82541_();
        Vec3 sourceRight = uprightRight(sourceForward, sourceYaw);
        Vec3 targetRight = uprightRight(targetForward, targetYaw);
        Vec3 sourceUp = sourceForward.m_82537_(sourceRight).m_82541_();
        Vec3 targetUp = targetForward.m_82537_(targetRight).m_82541_();
        // Each entry sums target component times source component over the three basis pairs. This
        // carries sourceRight, sourceUp and sourceForward onto their target counterparts.
        double m00 = targetRight.f_82479_ * sourceRight.f_82479_ + targetUp.f_82479_ * sourceUp.f_82479_ + targetForward.f_82479_ * sourceForward.f_82479_;
        double m01 = targetRight.f_82479_ * sourceRight.f_82480_ + targetUp.f_82479_ * sourceUp.f_82480_ + targetForward.f_82479_ * sourceForward.f_82480_;
        double m02 = targetRight.f_82479_ * sourceRight.f_82481_ + targetUp.f_82479_ * sourceUp.f_82481_ + targetForward.f_82479_ * sourceForward.f_82481_;
        double m10 = targetRight.f_82480_ * sourceRight.f_82479_ + targetUp.f_82480_ * sourceUp.f_82479_ + targetForward.f_82480_ * sourceForward.f_82479_;
        double m11 = targetRight.f_82480_ * sourceRight.f_82480_ + targetUp.f_82480_ * sourceUp.f_82480_ + targetForward.f_82480_ * sourceForward.f_82480_;
        double m12 = targetRight.f_82480_ * sourceRight.f_82481_ + targetUp.f_82480_ * sourceUp.f_82481_ + targetForward.f_82480_ * sourceForward.f_82481_;
        double m20 = targetRight.f_82481_ * sourceRight.f_82479_ + targetUp.f_82481_ * sourceUp.f_82479_ + targetForward.f_82481_ * sourceForward.f_82479_;
        double m21 = targetRight.f_82481_ * sourceRight.f_82480_ + targetUp.f_82481_ * sourceUp.f_82480_ + targetForward.f_82481_ * sourceForward.f_82480_;
        double m22 = targetRight.f_82481_ * sourceRight.f_82481_ + targetUp.f_82481_ * sourceUp.f_82481_ + targetForward.f_82481_ * sourceForward.f_82481_;
        // The branch on the largest of the trace and the diagonal entries keeps scale away from
        // zero. For identical views the matrix is the identity: trace 3, scale 4, w 1, and x, y, z
        // are 0.
        double trace = m00 + m11 + m22;
        double x;
        double y;
        double z;
        double w;
        if (trace > 0.0D) {
            double scale = Math.sqrt(trace + 1.0D) * 2.0D;
            w = 0.25D * scale;
            x = (m21 - m12) / scale;
            y = (m02 - m20) / scale;
            z = (m10 - m01) / scale;
        } else if (m00 > m11 && m00 > m22) {
            double scale = Math.sqrt(1.0D + m00 - m11 - m22) * 2.0D;
            w = (m21 - m12) / scale;
            x = 0.25D * scale;
            y = (m01 + m10) / scale;
            z = (m02 + m20) / scale;
        } else if (m11 > m22) {
            double scale = Math.sqrt(1.0D + m11 - m00 - m22) * 2.0D;
            w = (m02 - m20) / scale;
            x = (m01 + m10) / scale;
            y = 0.25D * scale;
            z = (m12 + m21) / scale;
        } else {
            double scale = Math.sqrt(1.0D + m22 - m00 - m11) * 2.0D;
            w = (m10 - m01) / scale;
            x = (m02 + m20) / scale;
            y = (m12 + m21) / scale;
            z = 0.25D * scale;
        }
        return new DQuaternion(x, y, z, w).getNormalized();
    }

    /**
     * up × forward vanishes when forward is vertical, so (cos yaw, 0, sin yaw) is used instead.
     */
    private static Vec3 uprightRight(Vec3 forward, float yaw) {
        Vec3 right = new Vec3(0, 1, 0).m_82537_(forward);
        if (right.m_82556_() < 1.0E-5D) {
            double radians = Math.toRadians(yaw);
            right = new Vec3(Math.cos(radians), 0, Math.sin(radians));
        }
        return right.m_82541_();
    }

    /**
     * Matches by tag only across all levels; owner is used only to reach them via its server. The
     * count includes portals already closing.
     */
    static int removePair(ServerPlayer owner, UUID pairId) {
        String tag = TAG_PREFIX + pairId;
        int removed = 0;
        for (ServerLevel level : owner.f_8924_.m_129785_()) {
            List<Portal> matches = new ArrayList<>();
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof Portal portal && tag.equals(portal.portalTag)) {
                    matches.add(portal);
                }
            }
            for (Portal portal : matches) {
                // Portals already closing keep their start time, so their animation is not
                // restarted.
                if (!portal.getPersistentData().m_128441_(CLOSING_START)) {
                    portal.getPersistentData().m_128356_(CLOSING_START, level.m_46467_());
                    portal.setTeleportable(false);
                    portal.setInteractable(false);
                    portal.reloadAndSyncToClient();
                }
                removed++;
            }
        }
        return removed;
    }
}
