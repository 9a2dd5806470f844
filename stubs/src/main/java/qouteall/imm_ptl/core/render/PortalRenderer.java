// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.imm_ptl.core.render;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import qouteall.imm_ptl.core.portal.Portal;

public final class PortalRenderer {
    private PortalRenderer() {
    }

    /** A portal's view is about to be drawn; cancelling skips it. */
    @Cancelable
    public static class DoRenderPortalEvent extends Event {
        public final Portal portal;

        public DoRenderPortalEvent(Portal portal) {
            this.portal = portal;
        }
    }
}
