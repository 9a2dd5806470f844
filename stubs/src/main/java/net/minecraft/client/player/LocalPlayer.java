// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.simple.SimpleChannel;

/** The player this client controls; each tick its movement input is read from the keys. */
public class LocalPlayer extends AbstractClientPlayer {
    /** input. */
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** isShiftKeyDown: the sneak key as this tick's input read it. */
    @Override
    public boolean m_6144_() {
        return f_108618_.f_108573_;
    }

    /**
     * tick: the keys are read and MovementInputUpdateEvent may change them, then the entity ticks
     * and the sneak state goes to the server player, as the player-command packet carries it.
     */
    @Override
    public void m_8119_() {
        f_108618_.tick(Minecraft.m_91087_().f_91066_);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        super.m_8119_();
        if (SimpleChannel.clientConnection != null) SimpleChannel.clientConnection.m_20260_(m_6144_());
    }
}
