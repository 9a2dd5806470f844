/*
 * init does nothing; calling it, or leaving it uncalled, changes nothing.
 */
package br.com.calrarex.strange.registry;

/**
 * The mod reads no game rule of its own, so there is nothing to create when the mod is built.
 */
public final class ModGameRules {
    private ModGameRules() {
    }

    public static void init() {
    }
}
