/*
 * Checks which sound ModSounds plays for a cast action and which sound each ritual kind maps to.
 * The signature helper clears the level's recorded sounds, plays the signature, and returns the
 * path of the first recorded sound, or "none" when nothing played.
 */
package br.com.calrarex.strange.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.entity.HeroEffectEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ModSoundsTest {
    private static String signature(ServerPlayer player, String action) {
        player.m_284548_().sounds.clear();
        ModSounds.signature(player, action);
        // Only the first recorded sound counts, and only its path is compared, so the namespace is
        // not checked here.
        return player.m_284548_().sounds.isEmpty() ? "none" : player.m_284548_().sounds.get(0).sound().m_11660_().m_135815_();
    }

    @Test
    void signatureSoundFollowsTheFirstMatchingRule() {
        ServerPlayer player = TestHost.player();
        ModSounds.signature(player, "crimson_bands");
        Level.Sound played = player.m_284548_().sounds.get(0);
        // The signature plays at the player's block position, in the PLAYERS source, at volume
        // 0.42.
        assertEquals(SoundSource.PLAYERS, played.source());
        assertEquals(0.42F, played.volume());
        assertEquals(player.m_20183_(), played.pos());

        assertEquals("mystic_restraint", signature(player, "crimson_bands"));
        assertEquals("jotun_break", signature(player, "loki_frost"));
        assertEquals("jotun_fracture", signature(player, "loki_illusion"));
        assertEquals("mystic_lift", signature(player, "dark_telekinesis"));
        assertEquals("darkhold_scry", signature(player, "dark_hex"));
        assertEquals("rupture_impact", signature(player, "void_devour"));
        assertEquals("venom_snap", signature(player, "venom_fist"));
        assertEquals("mystic_brass", signature(player, "eldritch_shield"));
        // Actions that match no rule play nothing rather than a fallback sound.
        assertEquals("none", signature(player, "wanda_bolt"));
        assertEquals("none", signature(player, "candle_lighting"));
    }

    @Test
    void ritualKindsPickTheirSound() {
        TestHost.register();
        assertEquals("scarlet_strike", ModSounds.ritual(HeroEffectEntity.WANDA_ASCENT).m_11660_().m_135815_());
        assertEquals("scarlet_breach", ModSounds.ritual(HeroEffectEntity.WANDA_GROUND_WAVE).m_11660_().m_135815_());
        assertEquals("candle_sweep", ModSounds.ritual(HeroEffectEntity.CANDLE_LIGHTING).m_11660_().m_135815_());
        assertEquals("darkhold_scry", ModSounds.ritual(HeroEffectEntity.DARKHOLD_SCRY).m_11660_().m_135815_());
        // A kind that matches none of the named constants, such as -1, falls back to
        // scarlet_weave.
        assertEquals("scarlet_weave", ModSounds.ritual(-1).m_11660_().m_135815_());
        assertTrue(ModSounds.wick().m_11660_().toString().equals("strangearts:wick_catch"));
    }
}
