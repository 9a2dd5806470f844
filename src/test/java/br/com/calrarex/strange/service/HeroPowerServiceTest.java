/*
 * Casts the hero powers through the helpers of DarkholdServiceTest and checks the hero passives.
 * Each test builds its own caster with a power granted directly, with no book. It checks target
 * health, how many live HeroEffectEntity visuals of a kind exist, and cooldowns on the ability
 * instances. hold() sets a key down or up without the matching release, for abilities that act
 * while held.
 */
package br.com.calrarex.strange.service;

import static br.com.calrarex.strange.service.DarkholdServiceTest.ability;
import static br.com.calrarex.strange.service.DarkholdServiceTest.caster;
import static br.com.calrarex.strange.service.DarkholdServiceTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.entity.HeroEffectEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.AbilityInstance;

import org.junit.jupiter.api.Test;

/**
 * The hero actions as players cast them, by the keys of their powers, and the hero passives.
 * Casters stand at the origin looking along +z; targets stand in front of them.
 */
class HeroPowerServiceTest {
    private static final ResourceLocation IKARIS = new ResourceLocation("strangearts", "ikaris");
    private static final ResourceLocation ADAM = new ResourceLocation("strangearts", "adam");
    private static final ResourceLocation LOKI = new ResourceLocation("strangearts", "loki");
    private static final ResourceLocation IRON_FIST = new ResourceLocation("strangearts", "iron_fist");
    private static final ResourceLocation VAMPIRA = new ResourceLocation("strangearts", "vampira");

    /**
     * Counts live effects of one kind within 100 blocks of the origin; entities already marked
     * removed are skipped, so an ended beam counts 0.
     */
    private static long effects(ServerPlayer caster, int kind) {
        return caster.m_284548_().m_45976_(HeroEffectEntity.class, new AABB(-100, -64, -100, 100, 320, 100)).stream()
                .filter(effect -> effect.getKind() == kind && !effect.m_213877_()).count();
    }

    /**
     * Unlike press(), leaves the key in the given state and returns the instance, so a test can
     * later check its pressed flag and cooldown.
     */
    private static AbilityInstance hold(ServerPlayer player, ResourceLocation power, String key, boolean down) {
        AbilityInstance entry = ability(player, power, key);
        entry.keyPressed(player, down);
        TestHost.tick(player, 1);
        return entry;
    }

    @Test
    void aHeroActionCastsForAPlayerWithItsPowerThenWaitsForItsCooldown() {
        ServerPlayer ikaris = caster(IKARIS, false);
        ServerPlayer target = TestHost.join(ikaris, "Druig", new Vec3(0, 64, 3));
        press(ikaris, IKARIS, "ikaris_burst");
        // A burst from 3 blocks away takes 8 of the target's 20 health.
        assertEquals(12.0F, target.m_21223_());
        assertEquals(1, effects(ikaris, HeroEffectEntity.IKARIS_BURST));
        assertTrue(ability(ikaris, IKARIS, "ikaris_burst").isOnCooldown());

        // Zeroing f_19802_ lets a second hit land, so health staying at 12 proves the cooldown
        // blocked the cast.
        target.f_19802_ = 0;
        press(ikaris, IKARIS, "ikaris_burst");
        assertEquals(12.0F, target.m_21223_());
    }

    @Test
    void aHeldBeamBurnsWhatItTouchesAndEndsAtItsAgeLimit() {
        ServerPlayer ikaris = caster(IKARIS, false);
        ServerPlayer target = TestHost.join(ikaris, "Kro", new Vec3(0, 64, 8));
        AbilityInstance optic = hold(ikaris, IKARIS, "ikaris_optic", true);
        TestHost.tick(ikaris, 10);
        assertEquals(1, effects(ikaris, HeroEffectEntity.IKARIS_BEAM));
        // After 11 ticks held, the beam has burned at least 6 health.
        assertTrue(target.m_21223_() <= 14.0F);
        // No cooldown runs while the beam is still held.
        assertFalse(optic.isOnCooldown());

        // Held past the beam's 100 ticks, the hold ends by itself and the cooldown starts.
        TestHost.tick(ikaris, 100);
        assertFalse(optic.keyPressed);
        assertEquals(0, effects(ikaris, HeroEffectEntity.IKARIS_BEAM));
        assertTrue(optic.isOnCooldown());
    }

    @Test
    void aHeldActionReplacedByAnotherCoolsDown() {
        ServerPlayer adam = caster(ADAM, false);
        AbilityInstance beam = hold(adam, ADAM, "warlock_beam", true);
        // Pressing a second held action while the beam is down replaces the beam, and the beam's
        // cooldown starts.
        hold(adam, ADAM, "warlock_forehead", true);
        TestHost.tick(adam, 1);
        assertEquals(0, effects(adam, HeroEffectEntity.WARLOCK_BEAM));
        assertEquals(1, effects(adam, HeroEffectEntity.WARLOCK_FOREHEAD));
        assertTrue(beam.isOnCooldown());
    }

    @Test
    void theKarmicShieldCutsDamageAndReflectsPartOfIt() {
        ServerPlayer adam = caster(ADAM, false);
        ServerPlayer attacker = TestHost.join(adam, "Magus", new Vec3(0, 64, 2));
        press(adam, ADAM, "warlock_shield");
        assertTrue(HeroPowerService.hasKarmicShield(adam));

        // Adam's own cut (x0.80) comes first: 10 -> 8 -> 3.2 taken, 3.2 x 0.35 = 1.12 reflected.
        adam.m_6469_(attacker.m_269291_().m_269075_(attacker), 10.0F);
        // 20 - 3.2 taken = 16.8, and the attacker's 20 - 1.12 reflected = 18.88.
        assertEquals(16.8F, adam.m_21223_(), 1.0E-4F);
        assertEquals(18.88F, attacker.m_21223_(), 1.0E-4F);

        // Under the dampen effect the shield no longer counts as up.
        adam.m_7292_(new MobEffectInstance(TestHost.effect("dampened:dampen"), 100, 0));
        assertFalse(HeroPowerService.hasKarmicShield(adam));
    }

    @Test
    void eachHeroTakesLessDamageAndIkarisNoFire() {
        // Each pair is a power and the damage it takes from 10: Ikaris 7.5 (a 25% cut), Adam 8,
        // Loki 9 and Iron Fist 8.5, so health ends at 20 minus that.
        for (var hero : new Object[][] {{IKARIS, 7.5F}, {ADAM, 8.0F}, {LOKI, 9.0F}, {IRON_FIST, 8.5F}}) {
            ServerPlayer player = caster((ResourceLocation) hero[0], false);
            player.m_6469_(player.m_269291_().m_269425_(), 10.0F);
            assertEquals(20.0F - (float) hero[1], player.m_21223_(), 1.0E-4F, hero[0].toString());
        }
        ServerPlayer ikaris = caster(IKARIS, false);
        // Neither of the two damage types tested here harms Ikaris; zeroing f_19802_ between them
        // makes sure the second is really applied, not absorbed.
        ikaris.m_6469_(new DamageSource(DamageTypes.f_268631_, null, null), 10.0F);
        ikaris.f_19802_ = 0;
        ikaris.m_6469_(new DamageSource(DamageTypes.f_268671_, null, null), 10.0F);
        assertEquals(20.0F, ikaris.m_21223_());
    }

    @Test
    void stasisRootsItsTargetAndPsychicShockHurtsEverySecond() {
        ServerPlayer ikaris = caster(IKARIS, false);
        ServerPlayer target = TestHost.join(ikaris, "Sersi", new Vec3(0, 64, 6));
        press(ikaris, IKARIS, "ikaris_stasis");
        target.m_6034_(5, 64, 9);
        TestHost.tick(ikaris, 1);
        // One tick after being moved, the stasis has set the target back where it stood when
        // struck.
        assertEquals(new Vec3(0, 64, 6), target.m_20182_());

        ServerPlayer rogue = caster(VAMPIRA, false);
        ServerPlayer victim = TestHost.join(rogue, "Mystique", new Vec3(0, 64, 6));
        press(rogue, VAMPIRA, "jean_psychic_shock");
        TestHost.tick(rogue, 100);
        // The shock lasts 80 ticks and bites at 80, 60, 40 and 20 ticks left: 4 x 2.
        assertEquals(12.0F, victim.m_21223_());
    }

    @Test
    void movesCarryTheCasterAndTheTarget() {
        ServerPlayer ironFist = caster(IRON_FIST, false);
        // The target stands 1.2 ahead, inside kick range; the kick takes 12 of its 20 health.
        ServerPlayer target = TestHost.join(ironFist, "Steel Serpent", new Vec3(0, 64, 1.2));
        press(ironFist, IRON_FIST, "dragon_kick");
        assertEquals(8.0F, target.m_21223_());
        // The dash key reads 0 once the kick's two ticks have passed.
        assertEquals(0L, ironFist.getPersistentData().m_128454_("strangeartsDashUntil"));

        ServerPlayer loki = caster(LOKI, false);
        ServerPlayer other = TestHost.join(loki, "Sylvie", new Vec3(0, 64, 10));
        press(loki, LOKI, "loki_swap");
        // Loki and the target 10 ahead trade places exactly.
        assertEquals(new Vec3(0, 64, 10), loki.m_20182_());
        assertEquals(new Vec3(0, 64, 0), other.m_20182_());
    }

    @Test
    void aDampenedHeroCastsNothing() {
        ServerPlayer ikaris = caster(IKARIS, false);
        ServerPlayer target = TestHost.join(ikaris, "Thena", new Vec3(0, 64, 3));
        ikaris.m_7292_(new MobEffectInstance(TestHost.effect("dampened:dampen"), 100, 0));
        press(ikaris, IKARIS, "ikaris_burst");
        assertEquals(20.0F, target.m_21223_());
        // The dampened cast neither lands nor starts a cooldown.
        assertFalse(ability(ikaris, IKARIS, "ikaris_burst").isOnCooldown());
    }

    @Test
    void aPowerGrantedUnderItsFormerIdMovesToTheCurrentOne() {
        // The extra tick after granting the old id is what moves the player over to iron_fist.
        ServerPlayer player = caster(new ResourceLocation("strangearts", "tristao"), false);
        TestHost.tick(player, 1);
        assertTrue(SuperpowerUtil.hasSuperpower(player, IRON_FIST));
        assertFalse(SuperpowerUtil.hasSuperpower(player, new ResourceLocation("strangearts", "tristao")));
    }
}
