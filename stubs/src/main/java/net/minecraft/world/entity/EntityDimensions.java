// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    /** width. */
    public final float f_20377_;
    /** height. */
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    /** scalable. */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    /** makeBoundingBox: the size standing on a point. */
    public AABB m_20393_(Vec3 feet) {
        double half = f_20377_ / 2.0;
        return new AABB(feet.f_82479_ - half, feet.f_82480_, feet.f_82481_ - half, feet.f_82479_ + half, feet.f_82480_ + f_20378_, feet.f_82481_ + half);
    }
}
