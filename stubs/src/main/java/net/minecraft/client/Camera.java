// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The view: the entity it follows, its rotation, and the forward, up and left vectors of it. */
public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private Entity entity;

    /** setup: the camera follows this entity and takes its rotation. */
    public void m_90575_(Entity entity) {
        // Only the entity is taken here; Minecraft's setup also takes the level, the detached and
        // mirrored flags and the partial tick.
        this.entity = entity;
        setRotation(entity.m_146908_(), entity.m_146909_());
    }

    /** setRotation: yaw about Y (turned half round, as the view looks along -Z), then pitch about X. */
    protected void setRotation(float yaw, float pitch) {
        rotation.rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180F), -pitch * ((float) Math.PI / 180F), 0.0F);
        rotation.transform(forwards.set(0.0F, 0.0F, 1.0F));
        rotation.transform(up.set(0.0F, 1.0F, 0.0F));
        rotation.transform(left.set(1.0F, 0.0F, 0.0F));
    }

    /** getEntity. */
    public Entity m_90592_() {
        return entity;
    }

    /** rotation. */
    public Quaternionf m_253121_() {
        return rotation;
    }

    /** getLookVector. */
    public Vector3f m_253058_() {
        return forwards;
    }

    /** getUpVector. */
    public Vector3f m_253028_() {
        return up;
    }

    /** getLeftVector. */
    public Vector3f m_252775_() {
        return left;
    }

    /** getPosition: the followed entity's eyes. */
    public net.minecraft.world.phys.Vec3 m_90583_() {
        // Read from the entity on every call; Minecraft's Camera returns the position it stored
        // during setup.
        return entity == null ? net.minecraft.world.phys.Vec3.f_82478_ : entity.m_146892_();
    }
}
