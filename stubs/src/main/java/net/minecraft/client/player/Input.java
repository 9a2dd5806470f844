// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.player;

import net.minecraft.client.Options;

/** The movement keys of one tick and the impulses they give. */
public class Input {
    /** leftImpulse. */
    public float f_108566_;
    /** forwardImpulse. */
    public float f_108567_;
    /** up. */
    public boolean f_108568_;
    /** down. */
    public boolean f_108569_;
    /** left. */
    public boolean f_108570_;
    /** right. */
    public boolean f_108571_;
    /** jumping. */
    public boolean f_108572_;
    /** shiftKeyDown. */
    public boolean f_108573_;

    /** Reads the movement keys, as the keyboard input does each tick. */
    public void tick(Options options) {
        f_108568_ = options.f_92085_.m_90857_();
        f_108569_ = options.f_92087_.m_90857_();
        f_108570_ = options.f_92086_.m_90857_();
        f_108571_ = options.f_92088_.m_90857_();
        // Both impulses stay at exactly -1, 0 or 1, because no sneak slow-down scales them here as
        // the game's keyboard input does.
        f_108567_ = f_108568_ == f_108569_ ? 0.0F : f_108568_ ? 1.0F : -1.0F;
        f_108566_ = f_108570_ == f_108571_ ? 0.0F : f_108570_ ? 1.0F : -1.0F;
        f_108572_ = options.f_92089_.m_90857_();
        f_108573_ = options.f_92090_.m_90857_();
    }
}
