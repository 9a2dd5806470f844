/*
 * Checks that a cast started on the server reaches a client that sees the caster and plays for its
 * duration, and that hero effect entities end on schedule. The cast action lands in the seen
 * player's persistent data. ClientCastAnimations.sample fills a 16-float pose and reports whether
 * an animation is active. The first test installs its ClientLevel on Minecraft and clears it in
 * finally.
 */
package br.com.calrarex.strange.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.client.ClientCastAnimations;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.registry.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Cast animations from the server to the clients that see the caster, and hero effects. */
class CastAnimationServiceTest {
    /**
     * Buffer reused by every sample call. Element 15 is the value the tests check: above 0
     * mid-cast, and exactly 1.0 during a held cast or a live beam.
     */
    private final float[] pose = new float[16];

    private static void tick(ClientLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    @Test
    void aCastReachesTheClientWithItsActionForItsDuration() {
        ServerPlayer player = TestHost.player();
        ClientLevel client = new ClientLevel(player.m_9236_().m_46472_());
        AbstractClientPlayer seen = new RemotePlayer(client, "Stephen");
        client.m_7967_(seen);
        Minecraft.m_91087_().f_91073_ = client;
        try {
            CastAnimationService.start(player, "chaos_hex", 30, false);
            // The action key reaches the seen player at once, before any client tick.
            assertEquals("chaos_hex", seen.getPersistentData().m_128461_("strangeartsCastAction"));
            tick(client, 15);
            assertTrue(ClientCastAnimations.sample(seen, 0, pose));
            assertTrue(pose[15] > 0);
            // After 30 ticks in total the 30-tick cast has ended, and the action key is removed.
            tick(client, 15);
            assertFalse(ClientCastAnimations.sample(seen, 0, pose));
            assertFalse(seen.getPersistentData().m_128441_("strangeartsCastAction"));

            // Unknown actions send nothing; a held cast lasts until it is stopped, then fades.
            CastAnimationService.start(player, "no_such_spell", 30, false);
            assertFalse(seen.getPersistentData().m_128441_("strangeartsCastAction"));
            // A 120-tick held cast still samples at 1.0 after 60 ticks. It is stopped by action
            // name, and 5 ticks later it no longer samples.
            CastAnimationService.start(player, "wanda_grasp", 120, true);
            tick(client, 60);
            assertTrue(ClientCastAnimations.sample(seen, 0, pose));
            assertEquals(1.0F, pose[15]);
            CastAnimationService.stop(player, "wanda_grasp");
            tick(client, 5);
            assertFalse(ClientCastAnimations.sample(seen, 0, pose));
        } finally {
            Minecraft.m_91087_().f_91073_ = null;
        }
    }

    @Test
    void aHeroEffectEndsAtItsExpiryOrWithItsOwner() {
        ServerPlayer owner = TestHost.player();
        ServerLevel level = owner.m_284548_();
        level.m_7967_(owner);
        HeroEffectEntity wave = ModEntities.HERO_EFFECT.get().m_20615_(level);
        // Expiry is an absolute game time, now plus 5, so the wave survives 4 ticks and is removed
        // on the fifth.
        wave.configure(HeroEffectEntity.IRON_FIST_WAVE, owner, null, owner.m_20182_(), level.m_46467_() + 5);
        level.m_7967_(wave);
        HeroEffectEntity focus = ModEntities.HERO_EFFECT.get().m_20615_(level);
        focus.configure(HeroEffectEntity.IRON_FIST_FOCUS, owner, null, owner.m_20182_(), level.m_46467_() + 100);
        level.m_7967_(focus);
        TestHost.tick(owner, 4);
        assertFalse(wave.m_213877_());
        TestHost.tick(owner, 1);
        assertTrue(wave.m_213877_());
        assertFalse(focus.m_213877_());
        // The focus's expiry is 100 ticks away, so its removal after one tick comes from the
        // owner's health reaching 0.
        owner.m_21153_(0);
        TestHost.tick(owner, 1);
        assertTrue(focus.m_213877_());
    }

    @Test
    void aBeamHoldsItsOwnersPoseOnTheClientWhileItLasts() {
        ClientLevel client = new ClientLevel(Level.f_46428_);
        AbstractClientPlayer ikaris = new RemotePlayer(client, "Ikaris");
        client.m_7967_(ikaris);
        HeroEffectEntity beam = ModEntities.HERO_EFFECT.get().m_20615_(client);
        // Long.MAX_VALUE as expiry keeps the beam alive until the test removes it.
        beam.configure(HeroEffectEntity.IKARIS_BEAM, ikaris, null, new Vec3(0, 1, 8), Long.MAX_VALUE);
        client.m_7967_(beam);
        // Here the pose comes from a live beam, not a server cast: after 4 ticks the owner carries
        // ikaris_optic at 1.0, and the client level holds particles.
        tick(client, 4);
        assertTrue(ClientCastAnimations.sample(ikaris, 0, pose));
        assertEquals("ikaris_optic", ikaris.getPersistentData().m_128461_("strangeartsCastAction"));
        assertEquals(1.0F, pose[15]);
        assertFalse(client.particles.isEmpty());
        // Once the beam is gone the pose outlasts it briefly, then fades out.
        beam.m_146870_();
        tick(client, 2);
        assertTrue(ClientCastAnimations.sample(ikaris, 0, pose));
        tick(client, 5);
        assertFalse(ClientCastAnimations.sample(ikaris, 0, pose));
    }
}
