// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create. */
    static RandomSource m_216327_() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public double m_188500_() {
                return random.nextDouble();
            }
        };
    }

    /** nextFloat. */
    float m_188501_();

    /** nextDouble. */
    default double m_188500_() {
        // Float precision only; Minecraft's sources draw a full double.
        return m_188501_();
    }

    default float nextFloat() {
        return m_188501_();
    }
}
