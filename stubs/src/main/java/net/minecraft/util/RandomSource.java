// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create. */
    static RandomSource m_216327_() {
        Random random = new Random();
        return random::nextFloat;
    }

    /** nextFloat. */
    float m_188501_();
}
