// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.imm_ptl.core.portal;

import java.util.List;

/**
 * A portal opening made of triangles in the portal plane, in (width axis, height axis) coordinates;
 * when normalized, -1..1 spans the portal's width and height.
 */
public class GeometryPortalShape {
    public final List<TriangleInPlane> triangles;
    public boolean normalized;

    public GeometryPortalShape(List<TriangleInPlane> triangles) {
        this.triangles = List.copyOf(triangles);
    }

    public record TriangleInPlane(double x1, double y1, double x2, double y2, double x3, double y3) {
    }
}
