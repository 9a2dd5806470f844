// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    private final Camera camera;
    private final double partialTick;

    public ViewportEvent(Camera camera, double partialTick) {
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public Camera getCamera() {
        return camera;
    }

    public double getPartialTick() {
        return partialTick;
    }

    /** The camera's angles for this frame, in degrees; listeners may change them. */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float roll;

        public ComputeCameraAngles(Camera camera, double partialTick, float yaw, float pitch, float roll) {
            super(camera, partialTick);
            // Yaw and pitch are dropped, unlike Forge, whose event also lets listeners read and
            // set them.
            this.roll = roll;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }
}
