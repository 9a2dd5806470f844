// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.effect;

/** The game's own effects the mod names, by their field names. */
public final class MobEffects {
    /** SLOW_FALLING. */
    public static final MobEffect f_19591_ = new MobEffect();

    private MobEffects() {
    }

    /** LEVITATION. */
    public static final MobEffect f_19620_ = new MobEffect();

    /**
     * These are bare objects in this stub, while the game also registers its effects under ids,
     * and nothing here does that.
     */
    public static final MobEffect f_19597_ = new MobEffect();
    public static final MobEffect MOVEMENT_SLOWDOWN = f_19597_;

    public static final MobEffect f_19613_ = new MobEffect();
    public static final MobEffect WEAKNESS = f_19613_;

    public static final MobEffect f_216964_ = new MobEffect();
    public static final MobEffect DARKNESS = f_216964_;

    public static final MobEffect SLOW_FALLING = f_19591_;

    /** DAMAGE_BOOST. */
    public static final MobEffect f_19600_ = new MobEffect();

    /** REGENERATION. */
    public static final MobEffect f_19605_ = new MobEffect();

    /** DAMAGE_RESISTANCE. */
    public static final MobEffect f_19606_ = new MobEffect();

    /** SATURATION. */
    public static final MobEffect f_19618_ = new MobEffect();

    /** CONFUSION. */
    public static final MobEffect f_19604_ = new MobEffect();

    /** GLOWING. */
    public static final MobEffect f_19619_ = new MobEffect();

    /** MOVEMENT_SPEED. */
    public static final MobEffect f_19596_ = new MobEffect();
}
