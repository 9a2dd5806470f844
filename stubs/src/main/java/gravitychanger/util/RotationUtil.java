// Stand-in for the Gravity Changer mod (optional; not on any reachable registry): only what strangearts calls.
package gravitychanger.util;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** Turns vectors between the world and an entity's gravity frame, whose down points along its gravity. */
public final class RotationUtil {
    private RotationUtil() {
    }

    public static Vec3 vecPlayerToWorld(Vec3 v, Direction gravity) {
        double x = v.f_82479_, y = v.f_82480_, z = v.f_82481_;
        return switch (gravity) {
            case DOWN -> v;
            case UP -> new Vec3(-x, -y, z);
            case NORTH -> new Vec3(x, -z, y);
            case SOUTH -> new Vec3(x, z, -y);
            case EAST -> new Vec3(-y, x, z);
            case WEST -> new Vec3(y, -x, z);
        };
    }

    public static Vec3 vecWorldToPlayer(Vec3 v, Direction gravity) {
        double x = v.f_82479_, y = v.f_82480_, z = v.f_82481_;
        return switch (gravity) {
            case DOWN -> v;
            case UP -> new Vec3(-x, -y, z);
            case NORTH -> new Vec3(x, z, -y);
            case SOUTH -> new Vec3(x, -z, y);
            case EAST -> new Vec3(y, -x, z);
            case WEST -> new Vec3(-y, x, z);
        };
    }
}
