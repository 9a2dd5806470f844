// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Tells clients an entity's motion. */
public class ClientboundSetEntityMotionPacket implements Packet<Object> {
    public final int id;
    public final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.id = entity.m_19879_();
        // Motion is kept exact; the game clamps each axis to plus or minus 3.9 and stores it
        // scaled to an int.
        this.motion = entity.m_20184_();
    }
}
