/*
 * Tells whether the damage being applied now comes from a Point Blank ray bullet. It checks once
 * that the mod is loaded, then walks the calling thread's stack for any frame whose class name
 * contains ".pointblank.".
 */
package br.com.calrarex.strange.compat;

import net.minecraftforge.fml.ModList;

/**
 * Point Blank fires hit-scan ("ray") bullets that apply their damage straight from the mod's own
 * code. A hit is a ray bullet when Point Blank is present and its code is on the current call
 * stack, which is the case while the damage of its bullet is being applied.
 */
public final class PointBlankCompat {
    /**
     * Evaluated once, when the class loads. When the mod is absent, the short-circuit means the
     * stack walk never runs.
     */
    private static final boolean LOADED = ModList.get().isLoaded("pointblank");

    private PointBlankCompat() {
    }

    public static boolean isRayBullet() {
        // The match is a plain substring test on class names, so any class in a package segment
        // named pointblank counts.
        return LOADED && StackWalker.getInstance().walk(frames -> frames.anyMatch(frame -> frame.getClassName().contains(".pointblank.")));
    }
}
