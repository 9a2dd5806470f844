// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.q_misc_util;

/** The entry of the utility part: what strangearts uses of it (signals, quaternions) needs no setup. */
public class MiscUtilModEntry {
    public MiscUtilModEntry() {
    }
}
