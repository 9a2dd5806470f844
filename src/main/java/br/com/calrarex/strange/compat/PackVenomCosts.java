/*
 * Looks up the venom charge an action spends in a fixed table built once at class load. Any name
 * not in the table costs nothing, so callers never need to check first.
 */
package br.com.calrarex.strange.compat;

import java.util.Map;

/**
 * Venom charge spent by each of Miles Morales' venom actions. Read on both sides, so it holds no
 * state.
 */
public final class PackVenomCosts {
    /**
     * Map.of accepts at most ten literal pairs, and this table uses all ten, so an eleventh action
     * needs Map.ofEntries. Keys must also be unique or class loading fails.
     */
    private static final Map<String, Integer> COSTS = Map.of(
            "venom_fist", 10, "venom_arc", 15, "evolved_arc", 25, "venom_impact", 20, "evolved_impact", 30,
            "venom_trail", 10, "evolved_trail", 20, "venom_flux", 25, "venom_lift", 15, "venom_mega", 50);

    private PackVenomCosts() {}

    /** Zero for any action that spends no venom. */
    public static int cost(String action) {
        // For example, "venom_mega" gives 50, and a name absent from the table gives 0.
        return COSTS.getOrDefault(action, 0);
    }
}
