/*
 * Registers the mod's sound events and picks which one plays for a given action or ritual effect.
 * signature maps an action string to a sound through an ordered chain of tests and plays it at the
 * player's position. ritual maps HeroEffectEntity kind constants to the scarlet, candle or scry
 * sounds, and the last three getters each return a single sound. Every getter calls
 * RegistryObject.get(), so SOUNDS must already be registered on the mod event bus.
 */
package br.com.calrarex.strange.registry;

import br.com.calrarex.strange.compat.PackVenomCosts;
import br.com.calrarex.strange.entity.HeroEffectEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    /**
     * Must stay above the sound fields, because their initializers call SOUNDS.register while the
     * class is being initialized.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "strangearts");
    private static final RegistryObject<SoundEvent> SCARLET_STRIKE = sound("scarlet_strike");
    private static final RegistryObject<SoundEvent> SCARLET_WEAVE = sound("scarlet_weave");
    private static final RegistryObject<SoundEvent> SCARLET_BREACH = sound("scarlet_breach");
    private static final RegistryObject<SoundEvent> CANDLE_SWEEP = sound("candle_sweep");
    private static final RegistryObject<SoundEvent> SCRY = sound("darkhold_scry");
    private static final RegistryObject<SoundEvent> BRASS = sound("mystic_brass");
    private static final RegistryObject<SoundEvent> COSMIC = sound("cosmic_glass");
    private static final RegistryObject<SoundEvent> JOTUN = sound("jotun_fracture");
    private static final RegistryObject<SoundEvent> CHI = sound("chi_resonance");
    private static final RegistryObject<SoundEvent> MUTANT = sound("mutant_contact");
    private static final RegistryObject<SoundEvent> VENOM = sound("venom_snap");
    private static final RegistryObject<SoundEvent> VIBRANIUM = sound("vibranium_pulse");
    private static final RegistryObject<SoundEvent> LASH = sound("eldritch_lash");
    private static final RegistryObject<SoundEvent> PORTAL = sound("portal_shear");
    private static final RegistryObject<SoundEvent> ICE = sound("jotun_break");
    private static final RegistryObject<SoundEvent> RUPTURE = sound("rupture_impact");
    private static final RegistryObject<SoundEvent> RESTRAINT = sound("mystic_restraint");
    private static final RegistryObject<SoundEvent> LIFT = sound("mystic_lift");
    private static final RegistryObject<SoundEvent> WICK = sound("wick_catch");
    private static final RegistryObject<SoundEvent> SETTLE = sound("weave_settle");

    private ModSounds() {
    }

    public static void signature(ServerPlayer player, String action) {
        // Actions starting with wanda_, plus darkhold_scry and candle_lighting, play nothing here.
        // action must not be null, since startsWith is called on it.
        if (action.startsWith("wanda_") || action.equals("darkhold_scry") || action.equals("candle_lighting")) return;
        // The first test that matches wins, so the order settles overlaps. loki_frost gives ICE
        // before the loki_ prefix can give JOTUN, and dark_telekinesis gives LIFT before the dark_
        // prefix can give SCRY. PackVenomCosts.cost is checked only when no earlier test matched,
        // and anything left over gets BRASS.
        var voice = action.equals("eldritch_whip") ? LASH
                : action.equals("crimson_bands") ? RESTRAINT
                : action.equals("mystic_telekinesis") || action.equals("dark_telekinesis") ? LIFT
                : action.equals("mystic_portal") || action.equals("capture_portal") || action.equals("mirror_dimension") ? PORTAL
                : action.equals("loki_frost") ? ICE
                : action.equals("reality_rupture") || action.equals("void_devour") ? RUPTURE
                : action.startsWith("ikaris_") || action.startsWith("warlock_") || action.startsWith("temporal_") ? COSMIC
                : action.startsWith("loki_") ? JOTUN
                : action.startsWith("chi_") || action.equals("iron_fist") || action.equals("dragon_kick") ? CHI
                : action.startsWith("rogue_") || action.startsWith("jean_") ? MUTANT
                : action.startsWith("panther_") ? VIBRANIUM
                : PackVenomCosts.cost(action) > 0 ? VENOM
                : action.startsWith("dark_") || action.equals("dreamwalk") || action.equals("void_devour") || action.equals("chaos_hex") || action.equals("abyssal_lance") || action.equals("reality_rupture") || action.equals("souls_of_the_damned") ? SCRY
                : BRASS;
        // Plays the chosen event through the player's level, passing SoundSource.PLAYERS, 0.42F
        // and 1F as the final arguments.
        player.m_284548_().m_5594_(null, player.m_20183_(), voice.get(), SoundSource.PLAYERS, 0.42F, 1F);
    }

    private static RegistryObject<SoundEvent> sound(String name) {
        // The event id is strangearts plus the name, for example strangearts:portal_shear, which
        // is the same path as its registry name.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("strangearts", name)));
    }

    /**
     * Any kind without a case, including values not listed, falls to SCARLET_WEAVE. The case
     * labels must be compile-time constants of HeroEffectEntity.
     */
    public static SoundEvent ritual(int kind) {
        return switch (kind) {
            case HeroEffectEntity.WANDA_BOLT, HeroEffectEntity.WANDA_ASCENT -> SCARLET_STRIKE.get();
            case HeroEffectEntity.WANDA_WAVE, HeroEffectEntity.WANDA_RUPTURE, HeroEffectEntity.WANDA_GROUND_WAVE -> SCARLET_BREACH.get();
            case HeroEffectEntity.CANDLE_LIGHTING -> CANDLE_SWEEP.get();
            case HeroEffectEntity.DARKHOLD_SCRY -> SCRY.get();
            default -> SCARLET_WEAVE.get();
        };
    }

    public static SoundEvent rupture() {
        return RUPTURE.get();
    }

    public static SoundEvent wick() {
        return WICK.get();
    }

    public static SoundEvent settle() {
        return SETTLE.get();
    }
}
