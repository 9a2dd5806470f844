// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.imm_ptl.core.compat.iris_compatibility;

/** Immersive Portals' bridge to the Iris shader mod, which the stand-in does not have. */
public final class IrisInterface {
    public static Invoker invoker = new Invoker();

    private IrisInterface() {
    }

    public static class Invoker {
        /** Whether a shader pack is in use: never without Iris. */
        public boolean isShaders() {
            return false;
        }
    }
}
