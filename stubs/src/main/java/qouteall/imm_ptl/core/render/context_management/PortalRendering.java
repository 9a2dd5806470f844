// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.imm_ptl.core.render.context_management;

/** Whether a portal's view is being drawn; the stand-in draws no portal views. */
public final class PortalRendering {
    private PortalRendering() {
    }

    public static boolean isRendering() {
        return false;
    }
}
