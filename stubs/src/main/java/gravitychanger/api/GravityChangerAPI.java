// Stand-in for the Gravity Changer mod (optional; not on any reachable registry): only what strangearts calls.
package gravitychanger.api;

import java.util.Map;
import java.util.WeakHashMap;

import gravitychanger.EntityTags;
import gravitychanger.util.RotationUtil;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Each entity's gravity direction; its motion is kept in its own gravity frame. */
public final class GravityChangerAPI {
    private static final Map<Entity, GravityData> DATA = new WeakHashMap<>();

    private GravityChangerAPI() {
    }

    public static GravityData getGravityData(Entity entity) {
        return DATA.computeIfAbsent(entity, ignored -> new GravityData());
    }

    public static Direction getBaseGravityDirection(Entity entity) {
        return getGravityData(entity).base;
    }

    public static Direction getGravityDirection(Entity entity) {
        return getGravityData(entity).current;
    }

    /** Refused for entities the mod does not let change gravity. */
    public static void setBaseGravityDirection(Entity entity, Direction direction) {
        if (!EntityTags.canChangeGravity(entity)) return;
        GravityData data = getGravityData(entity);
        data.base = direction;
        data.updateGravityStatus();
    }

    public static Vec3 getWorldVelocity(Entity entity) {
        return RotationUtil.vecPlayerToWorld(entity.m_20184_(), getGravityDirection(entity));
    }

    public static void setWorldVelocity(Entity entity, Vec3 velocity) {
        entity.m_20256_(RotationUtil.vecWorldToPlayer(velocity, getGravityDirection(entity)));
    }
}
