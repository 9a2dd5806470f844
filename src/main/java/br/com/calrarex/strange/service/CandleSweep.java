package br.com.calrarex.strange.service;

/** Candle sweep timing: wind-up, then an eased front expansion up to full range. */
public final class CandleSweep {
    /** Ticks before the candle front begins to spread. */
    public static final int WINDUP_TICKS = 7;
    /** Ticks the front takes to reach full range. */
    public static final int TRAVEL_TICKS = 37;
    /**
     * Leaves 11 ticks after the front reaches full range at tick 44.
     */
    public static final int DURATION = 55;
    public static final int RANGE = 16;

    private CandleSweep() {}

    /**
     * At halfway, tick 25.5, the radius is 16 * 0.5 * 1.18 = 9.44.
     */
    public static double radius(double elapsed) {
        double t = Math.max(0.0, Math.min(1.0, (elapsed - WINDUP_TICKS) / TRAVEL_TICKS));
        // Eased expansion: fastest at the start, slowing toward full range.
        return RANGE * t * (1.36 - 0.36 * t);
    }

    /** Inverse of radius: the tick at which the front reaches the given distance. */
    public static int ignitionTick(double distance) {
        double fraction = Math.max(0.0, Math.min(1.0,
                distance / RANGE));
        // Solves 0.36t² - 1.36t + fraction = 0 in a cancellation-free form. For fraction = 1 it gives
        // exactly 1.
        double eased = 2.0 * fraction / (1.36 + Math.sqrt(1.36 * 1.36 - 1.44 * fraction));
        // The tiny offset stops floating-point error from pushing an exact tick up by one.
        return WINDUP_TICKS + (int) Math.ceil(TRAVEL_TICKS * eased - 1.0e-7);
    }
}
