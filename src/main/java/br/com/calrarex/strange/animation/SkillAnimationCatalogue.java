/*
 * A fixed, static table from action id to Clip, filled once when the class loads and only read
 * afterwards. The casting side uses contains and duration to time a pulse.
 * ClientCastAnimations.sample copies a clip's 15 angles into the renderer's pose array. Several
 * ids share one pose array and a Clip keeps the array it was given, so changing a shared array
 * changes every clip built from it.
 */
package br.com.calrarex.strange.animation;

import java.util.HashMap;
import java.util.Map;

/**
 * Every cast animation by action id. The server reads which actions exist and how long a pulse
 * lasts; the client reads the pose a clip holds. Both sides load it, so it names no client class.
 */
public final class SkillAnimationCatalogue {
    /**
     * duration is the pulse length in ticks. aimed makes the main arm follow the look instead of
     * the sampled angles; legs lets the leg angles apply. pose holds the 15 angles in degrees
     * reached at full weight: main arm, off arm, main-side leg, other leg and chest, each X Y Z,
     * for a right-handed player seen from outside.
     */
    public record Clip(int duration, boolean aimed, boolean legs, float[] pose) {
    }

    // One hand thrust forward, the other drawn back.
    private static final float[] THRUST = {-85, -12, 0, -20, 0, -12, 0, 0, 0, 0, 0, 0, 0, 12, 0};
    // Both hands pushed forward together.
    private static final float[] BOTH = {-78, -22, 8, -78, 22, -8, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // Both arms raised overhead.
    private static final float[] RAISE = {-160, 0, 18, -160, 0, -18, 0, 0, 0, 0, 0, 0, -6, 0, 0};
    // A wide sideways sweep of the main arm.
    private static final float[] SWEEP = {-62, 42, 58, -30, -18, -28, 0, 0, 0, 0, 0, 0, 0, -20, 0};
    // Arms spread and one knee drawn up, as when stepping on air.
    private static final float[] STEP = {-22, 0, 48, -22, 0, -48, -42, 0, 0, 18, 0, 0, 0, 0, 0};
    // A strike with the main fist, the body turned into it.
    private static final float[] STRIKE = {-92, 0, 0, -32, 0, -14, 0, 0, 0, 0, 0, 0, 0, -24, 0};
    // A high kick with the main-side leg.
    private static final float[] KICK = {-46, 0, 24, -60, 0, -24, -82, -12, 0, 16, 0, 0, 0, 0, 0};
    // Palms gathered before the chest, gathering power.
    private static final float[] GATHER = {-55, -34, 10, -55, 34, -10, 0, 0, 0, 0, 0, 0, 8, 0, 0};
    // The off hand holds a book up while the main hand traces over it.
    private static final float[] BOOK = {-70, -26, 0, -72, 14, -8, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // The main arm aims along the look; the off arm hangs forward.
    private static final float[] AIM = {0, 0, 0, -28, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // A quick crouch-and-rise for leaps and lunges.
    private static final float[] LUNGE = {-40, 0, 30, -40, 0, -30, -35, 0, 0, 28, 0, 0, 12, 0, 0};

    /**
     * Filled only by put in the static block. An id listed twice keeps its last entry, because
     * HashMap.put replaces the old one.
     */
    private static final Map<String, Clip> CLIPS = new HashMap<>();

    static {
        // Strange.
        put("mystic_portal", 30, false, false, SWEEP);
        // Ids may share a pose but differ in duration. The duration alone sets how long the pulse
        // lasts, and in ClientCastAnimations how long it fades: 30 ticks gives a 15-tick fade.
        put("capture_portal", 30, false, false, SWEEP);
        put("mirror_dimension", 36, false, false, BOTH);
        put("astral_projection", 24, false, false, GATHER);
        // Every pose used with legs false has zeros in leg slots 6 to 11, so those clips never
        // bend the legs. STEP sets the main-side leg X to -42 and the other leg X to 18.
        put("air_step", 10, false, true, STEP);
        put("crimson_bands", 20, false, false, THRUST);
        put("eldritch_whip", 20, false, false, SWEEP);
        // Aimed clips use AIM, whose main arm angles are all 0 because the look replaces them;
        // only the off arm is posed, at -28 X and 18 Y.
        put("mystic_telekinesis", 20, true, false, AIM);
        put("balthakk_laser", 20, true, false, AIM);
        // Darkhold.
        put("dark_telekinesis", 20, true, false, AIM);
        put("chaos_hex", 20, false, false, THRUST);
        put("souls_of_the_damned", 30, false, false, RAISE);
        put("abyssal_lance", 20, false, false, THRUST);
        put("reality_rupture", 28, false, false, BOTH);
        put("void_devour", 30, false, false, GATHER);
        put("dreamwalk", 30, false, false, GATHER);
        put("darkhold_scry", 30, false, false, BOOK);
        // Scarlet rituals.
        put("wanda_bolt", 14, false, false, THRUST);
        put("wanda_grasp", 20, true, false, AIM);
        put("wanda_ward", 24, false, false, BOTH);
        put("wanda_ascent", 24, false, true, RAISE);
        put("wanda_nightmare", 26, false, false, GATHER);
        put("wanda_wave", 20, false, false, SWEEP);
        put("wanda_ground_ward", 24, false, false, BOTH);
        put("wanda_ground_wave", 24, false, false, SWEEP);
        put("wanda_book_runes", 30, false, false, BOOK);
        put("wanda_book_rupture", 26, false, false, BOOK);
        put("candle_lighting", 30, false, false, SWEEP);
        // Other heroes.
        put("ikaris_optic", 20, true, false, AIM);
        put("warlock_beam", 20, true, false, AIM);
        put("warlock_cocoon", 20, false, false, GATHER);
        put("warlock_forehead", 20, false, false, GATHER);
        put("loki_grip", 20, true, false, AIM);
        put("loki_frost", 20, false, false, BOTH);
        put("chi_charge", 20, false, false, GATHER);
        put("iron_fist", 14, false, false, STRIKE);
        put("dragon_kick", 16, false, true, KICK);
        put("jean_psychic_beam", 20, true, false, AIM);
        put("rogue_grab", 20, true, false, AIM);
        // Pack powers.
        put("gambit_ricochet", 12, false, false, THRUST);
        // time_field and projectile_field are the two field ids PackActionAbility holds open; both
        // are listed as 20-tick pulses.
        put("time_field", 20, false, false, RAISE);
        put("projectile_field", 20, false, false, BOTH);
        put("venom_fist", 12, false, false, STRIKE);
        put("venom_arc", 16, false, false, SWEEP);
        put("evolved_arc", 18, false, false, SWEEP);
        put("venom_impact", 18, false, true, LUNGE);
        put("evolved_impact", 20, false, true, LUNGE);
        put("venom_trail", 14, false, false, THRUST);
        put("evolved_trail", 16, false, false, THRUST);
        put("venom_flux", 20, false, false, GATHER);
        put("venom_lift", 18, false, false, RAISE);
        put("venom_mega", 28, false, false, RAISE);
        put("panther_claws", 12, false, false, SWEEP);
        put("panther_pounce", 16, false, true, LUNGE);
    }

    private SkillAnimationCatalogue() {}

    /**
     * Builds a Clip around the array it is given, without copying it.
     */
    private static void put(String action, int duration, boolean aimed, boolean legs, float[] pose) {
        CLIPS.put(action, new Clip(duration, aimed, legs, pose));
    }

    /**
     * True only for ids put in the static block; the lookup is exact, so case must match.
     */
    public static boolean contains(String action) {
        return CLIPS.containsKey(action);
    }

    /** The pulse length in ticks; 0 for an unknown action, which callers clamp or ignore. */
    public static int duration(String action) {
        // For example, duration of iron_fist is 14, and any id not in the table gives 0.
        Clip clip = CLIPS.get(action);
        return clip == null ? 0 : clip.duration();
    }

    /** Null for an unknown action. */
    public static Clip clip(String action) {
        // Returns the stored Clip itself, so its pose array is the shared one.
        return CLIPS.get(action);
    }
}
