/*
 * Drives the vampira power's rogue_grab and rogue_absorb abilities on players made by TestHost,
 * then reads back persistent-data flags, Palladium superpowers and ability cooldowns. Each test
 * builds its own rogue with DarkholdServiceTest.caster and a second player at (0, 64, 2) through
 * TestHost.join, so the grab has someone in reach. Grabbing always goes through the grab helper,
 * so one tick runs before anything is asserted, and the absorption tests wait 1200 ticks for the
 * powers to go back. Besides the timer, the tests cover four other ways the hold or the absorption
 * ends: the rogue's logout, a genetic dampening effect, the victim dropping out unseen, and a
 * Clone event that must carry cooldowns to a new player object.
 */
package br.com.calrarex.strange.service;

import static br.com.calrarex.strange.service.DarkholdServiceTest.DARKHOLD;
import static br.com.calrarex.strange.service.DarkholdServiceTest.ability;
import static br.com.calrarex.strange.service.DarkholdServiceTest.caster;
import static br.com.calrarex.strange.service.DarkholdServiceTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.threetag.palladium.power.SuperpowerUtil;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** Rogue (strangearts:vampira): her grab, her absorption of powers, and her lasting cooldowns. */
class RogueAbsorptionServiceTest {
    /**
     * VAMPIRA holds both rogue abilities; IKARIS is only the power given to victims so the tests
     * can watch it move.
     */
    private static final ResourceLocation VAMPIRA = new ResourceLocation("strangearts", "vampira");
    private static final ResourceLocation IKARIS = new ResourceLocation("strangearts", "ikaris");

    /**
     * Sets the grab key down or up, then runs one tick so the change is acted on before the caller
     * asserts; the cooldown test needs that tick after the release as well.
     */
    private static void grab(ServerPlayer rogue, boolean down) {
        ability(rogue, VAMPIRA, "rogue_grab").keyPressed(rogue, down);
        TestHost.tick(rogue, 1);
    }

    @Test
    void theGrabHoldsItsTargetThroughTheBoundKeysAndLetsGoOnLogout() {
        ServerPlayer rogue = caster(VAMPIRA, false);
        ServerPlayer target = TestHost.join(rogue, "Bobby", new Vec3(0, 64, 2));
        grab(rogue, true);
        CompoundTag data = target.getPersistentData();
        // A grab marks the target with both flags at once, and the assertion needs both, not
        // either one.
        assertTrue(data.m_128471_("strangeartsPhysicalGrab") && data.m_128471_("calrarexRemoteGrab"));
        // The binding names its holder: calrarexBoundBy must match the rogue, not the target.
        assertEquals(rogue.m_20148_(), data.m_128342_("calrarexBoundBy"));

        // The target is sent to (12, 64, 12); one tick later it must be back under 9.0 from the
        // rogue, so the hold is kept up every tick and not only when the grab starts.
        target.m_6034_(12, 64, 12);
        TestHost.tick(rogue, 1);
        assertTrue(target.m_20280_(rogue) < 9.0);

        // The rogue's logout has to clear both flags on the target, which is still online, so it
        // is not left bound to a player who is gone.
        rogue.f_8924_.m_6846_().logout(rogue);
        assertFalse(data.m_128471_("strangeartsPhysicalGrab") || data.m_128471_("calrarexRemoteGrab"));
    }

    @Test
    void absorbingTakesTheVictimsPowersUntilItEnds() {
        ServerPlayer rogue = caster(VAMPIRA, false);
        ServerPlayer victim = TestHost.join(rogue, "Carol", new Vec3(0, 64, 2));
        SuperpowerUtil.addSuperpower(victim, IKARIS);
        // Without a grab the absorb press takes nothing, so the grab is a precondition of
        // absorbing.
        press(rogue, VAMPIRA, "rogue_absorb");
        assertFalse(SuperpowerUtil.hasSuperpower(rogue, IKARIS));

        grab(rogue, true);
        // IKARIS moves rather than being copied: the rogue gains it, the victim loses it, the
        // victim's value reads 16.0, and the absorb ability goes on cooldown.
        press(rogue, VAMPIRA, "rogue_absorb");
        assertTrue(SuperpowerUtil.hasSuperpower(rogue, IKARIS));
        assertFalse(SuperpowerUtil.hasSuperpower(victim, IKARIS));
        assertEquals(16.0F, victim.m_21223_());
        assertTrue(ability(rogue, VAMPIRA, "rogue_absorb").isOnCooldown());

        // Within 1200 ticks the absorption runs out and IKARIS goes back to the victim.
        TestHost.tick(rogue, 1200);
        assertFalse(SuperpowerUtil.hasSuperpower(rogue, IKARIS));
        assertTrue(SuperpowerUtil.hasSuperpower(victim, IKARIS));
    }

    @Test
    void theWornDarkholdStaysWithItsBook() {
        ServerPlayer rogue = caster(VAMPIRA, false);
        ServerPlayer victim = TestHost.join(rogue, "Wanda", new Vec3(0, 64, 2));
        // The Darkhold book is worn in the curios slot named darkhold, not held, which is the case
        // this test covers.
        CuriosApi.getCuriosInventory(victim).orElseThrow().equip("darkhold", new ItemStack(ModItems.DARKHOLD.get()));
        grab(rogue, true);
        press(rogue, VAMPIRA, "rogue_absorb");
        // The absorption must not hand DARKHOLD to the rogue, and its end must not give it to the
        // victim as if it had been taken.
        assertFalse(SuperpowerUtil.hasSuperpower(rogue, DARKHOLD));
        TestHost.tick(rogue, 1200);
        assertFalse(SuperpowerUtil.hasSuperpower(victim, DARKHOLD));
    }

    @Test
    void geneticDampeningLetsGoAndGivesThePowersBack() {
        ServerPlayer rogue = caster(VAMPIRA, false);
        ServerPlayer victim = TestHost.join(rogue, "Kurt", new Vec3(0, 64, 2));
        SuperpowerUtil.addSuperpower(victim, IKARIS);
        grab(rogue, true);
        press(rogue, VAMPIRA, "rogue_absorb");
        // The genetic dampening effect lands on the rogue mid-absorption; one tick later the
        // powers are back with the victim and the physical grab flag is gone.
        rogue.m_7292_(new MobEffectInstance(TestHost.effect("dampened:genetic"), 100, 0));
        TestHost.tick(rogue, 1);
        assertTrue(SuperpowerUtil.hasSuperpower(victim, IKARIS));
        assertFalse(SuperpowerUtil.hasSuperpower(rogue, IKARIS) || victim.getPersistentData().m_128471_("strangeartsPhysicalGrab"));
    }

    @Test
    void powersStrandedByAnUncleanExitAreSettledWhenThePlayerIsSeenAgain() {
        ServerPlayer rogue = caster(VAMPIRA, false);
        ServerPlayer victim = TestHost.join(rogue, "Remy", new Vec3(0, 64, 2));
        SuperpowerUtil.addSuperpower(victim, IKARIS);
        grab(rogue, true);
        press(rogue, VAMPIRA, "rogue_absorb");
        // The victim drops out without a logout; the absorption ends while they are away.
        rogue.f_8924_.m_6846_().m_11314_().remove(victim);
        // Taken out of both the player list and its level without a logout, so when the timer runs
        // out there is no victim object to give IKARIS back to.
        victim.m_284548_().removeEntity(victim);
        TestHost.tick(rogue, 1200);
        // The return is held back rather than lost: IKARIS is still off the victim object after
        // the timer ends.
        assertFalse(SuperpowerUtil.hasSuperpower(victim, IKARIS));

        // Logging back in settles the stranded return, with no tick needed in between.
        rogue.f_8924_.m_6846_().login(victim);
        assertTrue(SuperpowerUtil.hasSuperpower(victim, IKARIS));
    }

    @Test
    void cooldownsMoveToTheNewPlayerObject() {
        ServerPlayer rogue = caster(VAMPIRA, false);
        TestHost.join(rogue, "Logan", new Vec3(0, 64, 2));
        grab(rogue, true);
        // Press then release: the grab's cooldown runs from the release.
        grab(rogue, false);
        assertTrue(ability(rogue, VAMPIRA, "rogue_grab").isOnCooldown());

        // A second player plays the respawned object; it needs VAMPIRA itself so that the ability
        // lookups on it find rogue_grab.
        ServerPlayer respawned = TestHost.join(rogue, "Anna", new Vec3(0, 64, 0));
        SuperpowerUtil.addSuperpower(respawned, VAMPIRA);
        // Clone with true as its death flag moves running cooldowns over; absorb was never used,
        // so it must still be ready afterwards, which shows only cooldowns that are running are
        // carried.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, rogue, true));
        assertTrue(ability(respawned, VAMPIRA, "rogue_grab").isOnCooldown());
        assertFalse(ability(respawned, VAMPIRA, "rogue_absorb").isOnCooldown());
    }
}
