// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.client.model.animation;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.threetag.palladium.util.Easing;

/**
 * A player animation: each frame it sets target offsets and rotations for model parts, each
 * reached by its part's eased progress.
 */
public abstract class PalladiumAnimation {
    public PalladiumAnimation(int priority) {
    }

    public abstract void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
            FirstPersonContext firstPersonContext, float partialTicks);

    public enum PlayerModelPart { HEAD, CHEST, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG }

    /** Whether this frame draws the player's own arms in first person. */
    public record FirstPersonContext(boolean firstPerson) {
    }

    /** The part targets one animation set this frame. */
    public static class Builder {
        private final Map<PlayerModelPart, PartAnimationData> parts = new EnumMap<>(PlayerModelPart.class);

        public PartAnimationData get(PlayerModelPart part) {
            return parts.computeIfAbsent(part, key -> new PartAnimationData());
        }
    }

    /**
     * Targets for one part: offsets in model pixels and rotations in radians (the Degrees setters
     * convert). Unset targets leave the part as it is.
     */
    public static class PartAnimationData {
        private Float x, y, z, xRot, yRot, zRot;
        private Easing easing = Easing.LINEAR;
        private float progress;

        public PartAnimationData setX(float value) { x = value; return this; }
        public PartAnimationData setY(float value) { y = value; return this; }
        public PartAnimationData setZ(float value) { z = value; return this; }
        public PartAnimationData setXRotShortest(float value) { xRot = value; return this; }
        public PartAnimationData setYRotShortest(float value) { yRot = value; return this; }
        public PartAnimationData setZRotShortest(float value) { zRot = value; return this; }
        public PartAnimationData setXRotShortestDegrees(float value) { return setXRotShortest((float) Math.toRadians(value)); }
        public PartAnimationData setYRotShortestDegrees(float value) { return setYRotShortest((float) Math.toRadians(value)); }
        public PartAnimationData setZRotShortestDegrees(float value) { return setZRotShortest((float) Math.toRadians(value)); }

        /** How far, from 0 to 1, the part has moved to its targets, shaped by the easing. */
        public void animate(Easing easing, float progress) {
            this.easing = easing;
            this.progress = progress;
        }

        /** A rotation from the part's current angle to its target, along the shorter way round. */
        public float xRot(float current) { return turn(current, xRot); }
        public float yRot(float current) { return turn(current, yRot); }
        public float zRot(float current) { return turn(current, zRot); }
        public float x(float current) { return move(current, x); }
        public float y(float current) { return move(current, y); }
        public float z(float current) { return move(current, z); }

        private float move(float current, Float target) {
            return target == null ? current : current + (target - current) * easing.apply(progress);
        }

        private float turn(float current, Float target) {
            if (target == null) return current;
            double delta = Math.IEEEremainder(target - current, Math.PI * 2.0);
            return current + (float) delta * easing.apply(progress);
        }
    }
}
