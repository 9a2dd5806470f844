/*
 * Routes gravity and motion queries for entities through the optional gravitychanger mod's API by
 * reflection, and falls back to ordinary down-gravity behaviour when the mod or its methods are
 * absent. The nested Api class resolves the Method handles once, the first time available()
 * reaches it. Most public methods check available() before invoking a handle with a null receiver,
 * because those API methods are static. setForTransfer wraps a gravity change in a thread-local
 * marker, so code that runs during that change can ask changingForTransfer whether it comes from a
 * mirror transfer.
 */
package br.com.calrarex.strange.compat;

import br.com.calrarex.strange.StrangeAddon;

import java.lang.reflect.Method;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

public final class MirrorGravity {
    // Entity whose gravity is currently being changed by a mirror transfer on this thread
    private static final ThreadLocal<Entity> TRANSFERRING = new ThreadLocal<>();

    private MirrorGravity() {
    }

    /**
     * TRANSFORM is the last handle assigned in the lookup try block, so a non-null value means
     * every earlier lookup succeeded too. The mod check comes first, so the Api class and its
     * reflection load only when the mod is present.
     */
    public static boolean available() {
        return ModList.get().isLoaded("gravitychanger") && Api.TRANSFORM != null;
    }

    public static Direction base(Entity entity) {
        return available() ? (Direction) invoke(Api.GET, entity) : Direction.DOWN;
    }

    public static Direction direction(Entity entity) {
        return available() ? (Direction) invoke(Api.DIRECTION, entity) : Direction.DOWN;
    }

    public static void set(Entity entity, Direction gravity) {
        if (available()) {
            invoke(Api.SET, entity, gravity);
        }
    }

    public static Vec3 worldVelocity(Entity entity) {
        return available() ? (Vec3) invoke(Api.VELOCITY, entity) : entity.m_20184_();
    }

    public static void setWorldVelocity(Entity entity, Vec3 motion) {
        if (available()) {
            invoke(Api.SET_VELOCITY, entity, motion);
        } else {
            entity.m_20256_(motion);
        }
    }

    public static Vec3 worldLook(Entity entity) {
        Vec3 look = Vec3.m_82498_(entity.m_146909_(), entity.m_146908_());
        if (!available()) {
            return look;
        }
        // The look vector is built in the entity's local frame and then rotated into world space
        // using the current gravity direction, not the base one.
        return (Vec3) invoke(Api.TRANSFORM, look, direction(entity));
    }

    public static Vec3 localVector(Vec3 world, Direction gravity) {
        return available() ? (Vec3) invoke(Api.TO_LOCAL, world, gravity) : world;
    }

    public static void setForTransfer(Entity entity, Direction gravity) {
        if (!available()) {
            return;
        }
        // The marker is set before set() so anything triggered on this thread by the gravity
        // change sees changingForTransfer return true for this entity.
        TRANSFERRING.set(entity);
        try {
            set(entity, gravity);
            // After the base direction changes, the entity's gravity data object is told to
            // recompute its status and then to apply the change at once. These are instance
            // methods, so they are called on that object.
            Object data = invoke(Api.DATA, entity);
            invokeOn(Api.UPDATE, data);
            invokeOn(Api.FORCE, data);
        } finally {
            // Cleared in finally so that a failed reflective call leaves no stale marker for later
            // code on this thread.
            TRANSFERRING.remove();
        }
    }

    public static boolean changingForTransfer(Entity entity) {
        return TRANSFERRING.get() == entity;
    }

    private static Object invoke(Method method, Object... args) {
        return invokeOn(method, null, args);
    }

    private static Object invokeOn(Method method, Object receiver, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (ReflectiveOperationException ex) {
            // Access errors and exceptions thrown inside the API, which arrive wrapped in
            // InvocationTargetException, both surface as this unchecked exception with the cause
            // attached.
            throw new IllegalStateException("Gravity Control failed while applying the mirror transition", ex);
        }
    }

    private static final class Api {
        private static final Method GET;
        private static final Method SET;
        private static final Method VELOCITY;
        private static final Method SET_VELOCITY;
        private static final Method DIRECTION;
        private static final Method TRANSFORM;
        private static final Method TO_LOCAL;
        private static final Method DATA;
        private static final Method UPDATE;
        private static final Method FORCE;

        static {
            Method get = null, set = null, velocity = null, setVelocity = null, direction = null, transform = null,
                    toLocal = null, data = null, update = null, force = null;
            try {
                Class<?> type = Class.forName("gravitychanger.api.GravityChangerAPI");
                get = type.getMethod("getBaseGravityDirection", Entity.class);
                velocity = type.getMethod("getWorldVelocity", Entity.class);
                setVelocity = type.getMethod("setWorldVelocity", Entity.class, Vec3.class);
                direction = type.getMethod("getGravityDirection", Entity.class);
                Class<?> rotation = Class.forName("gravitychanger.util.RotationUtil");
                toLocal = rotation.getMethod("vecWorldToPlayer", Vec3.class, Direction.class);
                data = type.getMethod("getGravityData", Entity.class);
                update = data.getReturnType().getMethod("updateGravityStatus");
                force = data.getReturnType().getMethod("forceApplyGravityChange");
                set = type.getMethod("setBaseGravityDirection", Entity.class, Direction.class);
                transform = rotation.getMethod("vecPlayerToWorld", Vec3.class, Direction.class);
            } catch (ReflectiveOperationException | LinkageError ex) {
                StrangeAddon.LOGGER.warn("The installed Gravity Control API is unavailable", ex);
            }
            GET = get;
            SET = set;
            VELOCITY = velocity;
            SET_VELOCITY = setVelocity;
            DIRECTION = direction;
            TRANSFORM = transform;
            TO_LOCAL = toLocal;
            DATA = data;
            UPDATE = update;
            FORCE = force;
        }
    }
}
