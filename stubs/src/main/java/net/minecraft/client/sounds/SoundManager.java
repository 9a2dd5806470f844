// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds; the stand-in keeps the ones it was given so a run can read them. */
public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();

    /** play. */
    public void m_120367_(SoundInstance sound) {
        // Only records the sound; nothing is heard.
        played.add(sound);
    }
}
