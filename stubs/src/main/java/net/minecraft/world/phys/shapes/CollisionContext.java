// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** empty. */
    static CollisionContext m_82749_() {
        // Gives a new object on each call, unlike Minecraft, which returns one shared empty
        // context.
        return new CollisionContext() {
        };
    }
}
