// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray between two points, hitting block collision boxes (fluids are not modelled). */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        // Block, fluid and entity are ignored, unlike in Minecraft.
        this.from = from;
        this.to = to;
    }

    /** getFrom. */
    public Vec3 m_45702_() {
        return from;
    }

    /** getTo. */
    public Vec3 m_45693_() {
        return to;
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
