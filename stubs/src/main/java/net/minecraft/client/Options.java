// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** The client's settings; here only the key mappings, vanilla's first and then the mods'. */
public class Options {
    /** keyUp. */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", InputConstants.KEY_W, "key.categories.movement");
    /** keyLeft. */
    public final KeyMapping f_92086_ = new KeyMapping("key.left", InputConstants.KEY_A, "key.categories.movement");
    /** keyDown. */
    public final KeyMapping f_92087_ = new KeyMapping("key.back", InputConstants.KEY_S, "key.categories.movement");
    /** keyRight. */
    public final KeyMapping f_92088_ = new KeyMapping("key.right", InputConstants.KEY_D, "key.categories.movement");
    /** keyJump. */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", InputConstants.KEY_SPACE, "key.categories.movement");
    /** keyShift. */
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, "key.categories.movement");
    /** keyUse: the right mouse button. */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    /** keyAttack: the left mouse button. */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    /** keyInventory. */
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    /** keyMappings: RegisterKeyMappingsEvent appends the mods' mappings. */
    public KeyMapping[] f_92059_ = { f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_, f_92095_, f_92096_, f_92092_ };

    /**
     * Always first person: this stub has no setCameraType, unlike Minecraft's Options.
     */
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /**
     * Always ALL here; Minecraft loads this setting from the options file.
     */
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

    /** getCameraType. */
    public CameraType m_92176_() {
        return cameraType;
    }

    /** particles. */
    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }
}
