// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.imm_ptl.core.api;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import qouteall.imm_ptl.core.portal.GeometryPortalShape;
import qouteall.imm_ptl.core.portal.Portal;
import qouteall.q_misc_util.my_util.DQuaternion;

public final class PortalAPI {
    private PortalAPI() {
    }

    /**
     * The portal back: in the destination's level, from the destination to the origin, its axes the
     * original's turned by the rotation with the width axis flipped (so it faces back), the inverse
     * rotation, the same size, the shape mirrored across the height axis, and the same tag and flags.
     * It is not yet added to its level.
     */
    public static Portal createReversePortal(Portal portal) {
        if (!(portal.m_9236_() instanceof ServerLevel level)) {
            throw new IllegalArgumentException("Reverse portals are made on the server");
        }
        ServerLevel destination = level.m_7654_().m_129880_(portal.getDestDim());
        if (destination == null) throw new IllegalStateException("No level " + portal.getDestDim().m_135782_());
        DQuaternion rotation = portal.getRotation() == null ? null : portal.getRotation().getNormalized();
        Portal reverse = new Portal(portal.m_6095_(), destination);
        reverse.setOriginPos(portal.getDestPos());
        reverse.setDestinationDimension(level.m_46472_());
        reverse.setDestination(portal.getOriginPos());
        reverse.setOrientationAndSize(rotate(rotation, portal.getAxisW()).m_82490_(-1), rotate(rotation, portal.getAxisH()),
                portal.getWidth(), portal.getHeight());
        if (rotation != null) reverse.setRotationTransformation(new DQuaternion(-rotation.x, -rotation.y, -rotation.z, rotation.w));
        if (portal.specialShape != null) {
            List<GeometryPortalShape.TriangleInPlane> mirrored = portal.specialShape.triangles.stream()
                    .map(t -> new GeometryPortalShape.TriangleInPlane(-t.x1(), t.y1(), -t.x3(), t.y3(), -t.x2(), t.y2()))
                    .toList();
            reverse.specialShape = new GeometryPortalShape(mirrored);
            reverse.specialShape.normalized = portal.specialShape.normalized;
        }
        reverse.portalTag = portal.portalTag;
        reverse.setTeleportable(portal.isTeleportable());
        reverse.renderingMergable = portal.renderingMergable;
        reverse.fuseView = portal.fuseView;
        return reverse;
    }

    /** Adds the entity to its own level. */
    public static void spawnServerEntity(Entity entity) {
        entity.m_9236_().m_7967_(entity);
    }

    /** v turned by the unit quaternion q (none: unchanged): v + 2w(u × v) + 2u × (u × v). */
    private static Vec3 rotate(DQuaternion q, Vec3 v) {
        if (q == null) return v;
        Vec3 u = new Vec3(q.x, q.y, q.z);
        Vec3 uv = u.m_82537_(v);
        return v.m_82549_(uv.m_82490_(2.0D * q.w)).m_82549_(u.m_82537_(uv).m_82490_(2.0D));
    }
}
