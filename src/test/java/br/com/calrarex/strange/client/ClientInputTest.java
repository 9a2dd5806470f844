/*
 * Drives the client as a player would. TestHost.client joins the in-process client to a server
 * player. Key clicks are queued with KeyMapping.m_90835_ and read either by
 * ClientForgeEvents.clientTick in the END phase or by Minecraft's own tick. Results are checked in
 * what the channel sent, in server state or in the open screen. AbilityBarRenderer's static lists
 * and SELECTED, the options' key states and MirrorControls' flag are shared between tests, so each
 * test sets them first and resets what it changed.
 */
package br.com.calrarex.strange.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.client.screen.MysticArsenalScreen;
import br.com.calrarex.strange.client.screen.MysticBandsScreen;
import br.com.calrarex.strange.client.screen.MysticBarrierScreen;
import br.com.calrarex.strange.client.screen.SpellWheelScreen;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.MirrorPortalMessage;
import br.com.calrarex.strange.network.message.ReturnAstralMessage;
import br.com.calrarex.strange.network.message.ToggleAirStepsMessage;
import br.com.calrarex.strange.network.message.ToggleSuitMessage;
import br.com.calrarex.strange.service.MirrorDimensionService;
import br.com.calrarex.strange.service.MysticCombatService;
import br.com.calrarex.strange.service.ProgressionService;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.threetag.palladium.client.PalladiumKeyMappings;
import net.threetag.palladium.client.screen.AbilityBarRenderer;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

import org.junit.jupiter.api.Test;

/** Keys as a player presses them: the mod's key bindings, the loadout slots and the mirror's controls. */
class ClientInputTest {
    /**
     * Its key abilities are expected to fill more than one Palladium bar, which the loadout tests
     * rely on.
     */
    private static final ResourceLocation IKARIS = new ResourceLocation("strangearts", "ikaris");

    /**
     * Fires only the END phase, where queued key clicks are read.
     */
    private static void endTick() {
        ClientForgeEvents.clientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    @Test
    void eachKeyBindingSendsItsMessage() {
        // Holding both STRANGE and IKARIS gives the cycle key more than one bar to move between.
        LocalPlayer local = TestHost.client(TestHost.player(), ProgressionService.STRANGE, IKARIS);
        List<Object> sent = StrangeNetwork.CHANNEL.sentToServer;
        // sentToServer is shared by all tests, so only messages added after this size count.
        int before = sent.size();
        // Each key gets one queued click, and a single tick then handles all four.
        for (KeyMapping key : List.of(ClientModEvents.RETURN_ASTRAL, ClientModEvents.TOGGLE_AIR_STEPS,
                ClientModEvents.TOGGLE_SUIT, ClientModEvents.MIRROR_EXIT)) KeyMapping.m_90835_(key.m_90861_());
        endTick();
        // The expected order puts MirrorPortalMessage first although MIRROR_EXIT was clicked last,
        // so the order of the tick handler, not of the clicks, fixes the sequence.
        assertEquals(List.of(MirrorPortalMessage.class, ReturnAstralMessage.class, ToggleAirStepsMessage.class, ToggleSuitMessage.class),
                sent.subList(before, sent.size()).stream().map(Object::getClass).toList());
        // The cycle key moves to the next power's bar, or back while sneaking.
        AbilityBarRenderer.updateCurrentLists();
        // The bars are rebuilt from the player's powers first, so SELECTED is set on current
        // lists.
        AbilityBarRenderer.SELECTED = 0;
        KeyMapping.m_90835_(ClientModEvents.CYCLE_POWERS.m_90861_());
        endTick();
        assertEquals(1, AbilityBarRenderer.SELECTED);
        // With f_108573_ set on the player's input, the same key steps SELECTED from 1 back to 0.
        local.f_108618_.f_108573_ = true;
        KeyMapping.m_90835_(ClientModEvents.CYCLE_POWERS.m_90861_());
        endTick();
        assertEquals(0, AbilityBarRenderer.SELECTED);
    }

    @Test
    void aPowerGivenOnTheServerReachesTheClientWhosePalladiumKeyCastsTheShield() {
        ServerPlayer player = TestHost.player();
        LocalPlayer local = TestHost.client(player);
        // The power added on the server is visible on the client player before any tick.
        SuperpowerUtil.addSuperpower(player, ProgressionService.STRANGE);
        assertTrue(SuperpowerUtil.hasSuperpower(local, ProgressionService.STRANGE));
        TestHost.tick(player, 1);
        // The shield sits in the first slot of Strange's bar, under the first ability key.
        InputConstants.Key key = PalladiumKeyMappings.ABILITY_KEYS[0].m_90861_();
        // m_90835_ queues a click and m_90837_ holds the key down. Minecraft's tick reads it, and
        // the server tick then applies it.
        KeyMapping.m_90835_(key);
        KeyMapping.m_90837_(key, true);
        Minecraft.m_91087_().tick();
        TestHost.tick(player, 1);
        assertTrue(MysticCombatService.isShielding(player));
        assertTrue(new AbilityReference(ProgressionService.STRANGE, "astral_shield").getEntry(local).isEnabled());
        // Releasing the key and ticking both sides ends the shield, so it lasts only while the key
        // is held.
        KeyMapping.m_90837_(key, false);
        Minecraft.m_91087_().tick();
        TestHost.tick(player, 1);
        assertFalse(MysticCombatService.isShielding(player));
    }

    @Test
    void sneakingOnTheClientReachesTheServerWhereTheShieldKeyOpensTheBarrierScreen() {
        ServerPlayer player = TestHost.strange("sneaker");
        TestHost.client(player);
        InputConstants.Key key = PalladiumKeyMappings.ABILITY_KEYS[0].m_90861_();
        // Sneak is held before the ability key is pressed and released only after the server tick,
        // so the server sees the player sneaking when the key arrives.
        Minecraft.m_91087_().f_91066_.f_92090_.m_7249_(true);
        KeyMapping.m_90835_(key);
        KeyMapping.m_90837_(key, true);
        Minecraft.m_91087_().tick();
        TestHost.tick(player, 1);
        KeyMapping.m_90837_(key, false);
        Minecraft.m_91087_().f_91066_.f_92090_.m_7249_(false);
        assertInstanceOf(MysticBarrierScreen.class, Minecraft.m_91087_().f_91080_);
        // With sneak held, the key opens the screen instead of raising the shield.
        assertFalse(MysticCombatService.isShielding(player));
        // The screen is closed and a client tick runs, so later tests start with no screen open.
        Minecraft.m_91087_().m_91152_(null);
        Minecraft.m_91087_().tick();
    }

    @Test
    void loadoutFoldsAbilitiesIntoFiveSlotsAndTheWheelKeepsTheChoice() {
        ServerPlayer player = TestHost.player();
        TestHost.client(player, IKARIS);
        // Ikaris' seven key abilities fill two Palladium bars; the loadout makes them one bar of five.
        AbilityBarRenderer.ABILITY_LISTS = AbilityLoadouts.consolidate(AbilityBarRenderer.getAbilityLists());
        // consolidate replaces the static list, and SELECTED is reset because the old index may
        // not fit the shorter list.
        AbilityBarRenderer.SELECTED = 0;
        assertEquals(1, AbilityBarRenderer.ABILITY_LISTS.size());
        assertEquals(List.of("ikaris_burst", "ikaris_impact", "ikaris_optic", "ikaris_overdrive", "ikaris_reconstruction"),
                List.of(AbilityBarRenderer.getSelectedList().getDisplayedAbilities()).stream()
                        .map(entry -> entry.getConfiguration().getId()).toList());
        // Shift and the first key open the wheel of that slot; picking the second entry keeps it.
        Minecraft.m_91087_().f_91066_.f_92090_.m_7249_(true);
        // input returns true when it handles the key; with sneak held, slot 0 opens the wheel.
        assertTrue(AbilityLoadouts.input(0, true));
        Minecraft.m_91087_().f_91066_.f_92090_.m_7249_(false);
        SpellWheelScreen wheel = assertInstanceOf(SpellWheelScreen.class, Minecraft.m_91087_().f_91080_);
        // The three key events below are expected to close the wheel with its new choice. The
        // choice is then read back by folding the bars again.
        wheel.m_7933_(262, 0, 0);
        wheel.m_7933_(262, 0, 0);
        wheel.m_7933_(257, 0, 0);
        assertEquals(null, Minecraft.m_91087_().f_91080_);
        // The bars are folded again from Palladium's lists, so slot 0 now reflects the wheel's
        // choice.
        AbilityBarRenderer.ABILITY_LISTS = AbilityLoadouts.consolidate(AbilityBarRenderer.getAbilityLists());
        assertEquals("ikaris_sense", AbilityBarRenderer.getSelectedList().getDisplayedAbilities()[0].getConfiguration().getId());
        // The key now presses the chosen ability on the server, and letting go releases it.
        AbilityInstance sense = new AbilityReference(IKARIS, "ikaris_sense").getEntry(player);
        // Without sneak, the same slot presses the chosen ability on the server. keyPressed
        // follows press and release directly, with no tick in between.
        AbilityLoadouts.input(0, true);
        assertTrue(sense.keyPressed);
        AbilityLoadouts.input(0, false);
        assertFalse(sense.keyPressed);
    }

    @Test
    void aPlainBarSelectedAfterAFoldedPowerStaysSelected() {
        ResourceLocation plain = new ResourceLocation("test", "plain");
        TestHost.client(TestHost.player(), IKARIS, plain);
        // Palladium's bars are Ikaris, Ikaris and the plain power; folding Ikaris drops its second bar.
        AbilityBarRenderer.ABILITY_LISTS = AbilityBarRenderer.getAbilityLists();
        // Index 2 is the plain power in the unfolded list of three. After folding there are two
        // bars, so the selection must move to index 1 rather than stay at 2.
        AbilityBarRenderer.SELECTED = 2;
        AbilityBarRenderer.ABILITY_LISTS = AbilityLoadouts.consolidate(AbilityBarRenderer.ABILITY_LISTS);
        assertEquals(plain, AbilityBarRenderer.getSelectedList().getPower().getId());
    }

    @Test
    void shiftOnTheBandsAndArsenalKeysOpensTheirPickers() {
        TestHost.client(TestHost.player(), ProgressionService.STRANGE);
        AbilityBarRenderer.ABILITY_LISTS = AbilityLoadouts.consolidate(AbilityBarRenderer.getAbilityLists());
        AbilityBarRenderer.SELECTED = 0;
        Minecraft.m_91087_().f_91066_.f_92090_.m_7249_(true);
        // With sneak held, slot 2 opens MysticBandsScreen and slot 4 opens MysticArsenalScreen;
        // the screen is cleared between the two.
        AbilityLoadouts.input(2, true);
        assertInstanceOf(MysticBandsScreen.class, Minecraft.m_91087_().f_91080_);
        Minecraft.m_91087_().m_91152_(null);
        AbilityLoadouts.input(4, true);
        assertInstanceOf(MysticArsenalScreen.class, Minecraft.m_91087_().f_91080_);
        // Sneak is released and the screen cleared at the end, so no state carries into other
        // tests.
        Minecraft.m_91087_().f_91066_.f_92090_.m_7249_(false);
        Minecraft.m_91087_().m_91152_(null);
    }

    @Test
    void mirrorControlsInvertMovementOnlyInTheMirrorWithTheStateSet() {
        LocalPlayer local = TestHost.client(TestHost.player());
        // A second client player in a ClientLevel of MIRROR_WORLD. It is never joined to a server
        // and only feeds move.
        LocalPlayer mirrored = new LocalPlayer(new ClientLevel(MirrorDimensionService.MIRROR_WORLD), "Stephen");
        // Both movement keys, f_92085_ and f_92086_, are held, so without inversion each impulse
        // is 1.0.
        Minecraft.m_91087_().f_91066_.f_92085_.m_7249_(true);
        Minecraft.m_91087_().f_91066_.f_92086_.m_7249_(true);
        try {
            MirrorControls.setInverted(true);
            // Only the mirrored player is inverted. The same keys give 1.0 each outside the
            // mirror, -1.0 each inside it, and 1.0 again once the flag is off.
            assertEquals(List.of(1.0F, 1.0F), move(local));
            assertEquals(List.of(-1.0F, -1.0F), move(mirrored));
            MirrorControls.setInverted(false);
            assertEquals(List.of(1.0F, 1.0F), move(mirrored));
        } finally {
            // finally resets the static flag and both keys, so a failed assertion cannot leave
            // them set for other tests.
            MirrorControls.setInverted(false);
            Minecraft.m_91087_().f_91066_.f_92085_.m_7249_(false);
            Minecraft.m_91087_().f_91066_.f_92086_.m_7249_(false);
        }
    }

    /** Forward and left impulse after the player's keys were read this tick. */
    private static List<Float> move(LocalPlayer player) {
        Input input = player.f_108618_;
        // The held keys are read into the input first, and only then may MirrorControls.movement
        // flip them. The list order is f_108567_, then f_108566_.
        input.tick(Minecraft.m_91087_().f_91066_);
        MirrorControls.movement(new MovementInputUpdateEvent(player, input));
        return List.of(input.f_108567_, input.f_108566_);
    }
}
