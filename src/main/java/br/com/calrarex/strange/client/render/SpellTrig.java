/*
 * Replaces sine and cosine with a 4096-step table over one turn read with linear interpolation, so
 * repeated and equal angles give identical values; cosine reuses the sine table shifted by a
 * quarter turn.
 */
package br.com.calrarex.strange.client.render;

/**
 * Sine and cosine for the procedural spell geometry, which asks for them hundreds of times per
 * portal per frame: one table of a full turn, read with linear interpolation, so the error stays
 * below 1e-6 and equal angles always give equal results (rings close exactly).
 */
final class SpellTrig {
    private static final int STEPS = 4096;
    /**
     * About 651.9 table steps per radian.
     */
    private static final double PER_RADIAN = STEPS / (Math.PI * 2.0);
    // One extra entry so interpolation at the last step can read index + 1.
    private static final double[] SINE = new double[STEPS + 1];

    static {
        // Entry 4096 holds sin(2π), so the final interpolation step has a right-hand neighbour.
        for (int i = 0; i <= STEPS; i++) SINE[i] = Math.sin(i / PER_RADIAN);
    }

    private SpellTrig() {}

    static double sin(double radians) {
        double steps = radians * PER_RADIAN;
        double floor = Math.floor(steps);
        // The mask wraps any turn, negative ones included, into the table.
        int index = (int) ((long) floor & (STEPS - 1));
        // Interpolation between neighbouring entries, e.g. halfway between steps 10 and 11
        // averages SINE[10] and SINE[11].
        return SINE[index] + (SINE[index + 1] - SINE[index]) * (steps - floor);
    }

    static double cos(double radians) {
        // Cosine is sine a quarter turn ahead.
        return sin(radians + Math.PI / 2.0);
    }
}
