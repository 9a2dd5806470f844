// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {
    }

    /** Runs the supplied work only on the given side; the side is the loader's (StandInModLoader.dist()). */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (StandInModLoader.dist() == dist) toRun.get().run();
    }
}
