/*
 * Turns an entity's interpolated position and look into one world point near its hand. palm
 * flattens the look into a horizontal heading, builds a sideways vector from it, picks a side from
 * handedness and offHand, then offsets from eye height by fixed amounts for first or third person.
 */
package br.com.calrarex.strange.service;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Where a caster's palm is in the world, for effects that leave the hand. Renderers subtract their
 * own origin from the result. Handedness is resolved here: the main hand of a left-handed caster
 * is on the left.
 */
public final class HeroHandPosition {
    private HeroHandPosition() {
    }

    /**
     * offHand picks the other hand. In first person the palm sits in the lower corner of the view;
     * in third person it is raised before the shoulder along the look.
     */
    public static Vec3 palm(Entity owner, float partialTick, boolean firstPerson, boolean offHand) {
        Vec3 position = owner.m_20318_(partialTick);
        Vec3 look = owner.m_20252_(partialTick).m_82541_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Looking straight up or down leaves no horizontal direction; the yaw gives it instead.
        if (flat.m_82556_() < 1.0E-6D) flat = Vec3.m_82498_(0.0F, owner.m_146908_());
        flat = flat.m_82541_();
        // Facing +z, the right hand is toward -x.
        Vec3 right = new Vec3(-flat.f_82481_, 0.0D, flat.f_82479_);
        boolean leftHanded = owner instanceof LivingEntity living && living.m_5737_() == HumanoidArm.LEFT;
        // The two flags cancel each other out: a left-handed caster's off hand is on the right.
        // Example: leftHanded true and offHand false give -1, the left side.
        double side = leftHanded != offHand ? -1.0D : 1.0D;
        Vec3 eye = position.m_82520_(0.0D, owner.m_20192_(), 0.0D);
        if (firstPerson) {
            return eye.m_82549_(look.m_82490_(0.55D)).m_82549_(right.m_82490_(0.32D * side)).m_82520_(0.0D, -0.26D, 0.0D);
        }
        // The shoulder is a little below the eyes and out to the side; the arm reaches 0.62 along the look.
        Vec3 shoulder = eye.m_82520_(0.0D, -0.26D * owner.m_20192_() / 1.62D, 0.0D).m_82549_(right.m_82490_(0.36D * side));
        return shoulder.m_82549_(look.m_82490_(0.62D));
    }
}
