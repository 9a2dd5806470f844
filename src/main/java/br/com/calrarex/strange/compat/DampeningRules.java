/*
 * Sorts power ids and action names into three origins using prefix, suffix, substring and
 * exact-name tests, with MAGIC as the fallback. It also decides which dampening effect ids
 * suppress a given origin. The tests run in order, so a name matching both the genetic and the
 * cosmic rules counts as genetic.
 */
package br.com.calrarex.strange.compat;

public final class DampeningRules {
    public enum Origin { MAGIC, GENETIC, COSMIC }

    private DampeningRules() {}

    public static Origin origin(String powerId) {
        // Examples: "x:vampira" is GENETIC, "infinity:time_stone" contains time_stone so it is
        // COSMIC, and an unmatched "foo:bar" is MAGIC.
        if (powerId.endsWith(":vampira") || powerId.startsWith("fsang:")
                || powerId.equals("wakanda:black_panther") || powerId.equals("gabeupheroes:werewolf"))
            return Origin.GENETIC;
        if (powerId.endsWith(":adam") || powerId.endsWith(":ikaris")
                || powerId.contains("time_stone") || powerId.contains("space_stone") || powerId.contains("tesseract"))
            return Origin.COSMIC;
        return Origin.MAGIC;
    }

    public static Origin actionOrigin(String action) {
        // An action with a positive PackVenomCosts cost is genetic whatever its prefix.
        if (PackVenomCosts.cost(action) > 0 || action.startsWith("rogue_") || action.startsWith("jean_")
                || action.startsWith("luck_") || action.startsWith("venom_") || action.startsWith("evolved_")
                || action.startsWith("panther_"))
            return Origin.GENETIC;
        if (action.startsWith("ikaris_") || action.startsWith("warlock_") || action.equals("projectile_field")
                || action.startsWith("temporal_") || action.equals("stone_portal")
                || action.equals("space_stone_portal") || action.equals("time_field"))
            return Origin.COSMIC;
        return Origin.MAGIC;
    }

    /**
     * dampen and dark_matter suppress every origin. COSMIC has no effect id of its own here, so
     * only those two general effects suppress it.
     */
    public static boolean suppresses(Origin origin, String effectId) {
        return effectId.equals("dampened:dampen") || effectId.equals("dampened:dark_matter")
                || origin == Origin.MAGIC && effectId.equals("dampened:magic")
                || origin == Origin.GENETIC && effectId.equals("dampened:genetic");
    }
}
