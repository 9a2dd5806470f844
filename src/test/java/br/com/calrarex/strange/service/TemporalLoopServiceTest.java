/*
 * Channels the temporal_loop ability of the test pack power and checks that damage taken while the
 * key is held rewinds nearby players and entities to where they were when the channel began. The
 * first test moves both players, hurts one, and spawns an AstralBodyEntity mid-channel, then lands
 * a hit on the holder. One tick later positions and values are back to their start, the new entity
 * is gone and the key is released. The second test releases the key first, so the same hit is
 * kept.
 */
package br.com.calrarex.strange.service;

import static br.com.calrarex.strange.service.DarkholdServiceTest.ability;
import static br.com.calrarex.strange.service.DarkholdServiceTest.caster;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.registry.ModEntities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.ability.AbilityInstance;

import org.junit.jupiter.api.Test;

/** The temporal loop as its holder channels it: the test power carries the time stone's node. */
class TemporalLoopServiceTest {
    static final ResourceLocation PACK = new ResourceLocation("test", "pack");

    /**
     * Sets the key down or up, ticks once so the ability reads it, and returns the instance so
     * later checks can look at its key state and cooldown.
     */
    private static AbilityInstance loop(ServerPlayer player, boolean down) {
        AbilityInstance entry = ability(player, PACK, "temporal_loop");
        entry.keyPressed(player, down);
        TestHost.tick(player, 1);
        return entry;
    }

    @Test
    void damageDuringTheChannelRewindsTheAreaToItsStart() {
        ServerPlayer player = caster(PACK, false);
        ServerPlayer other = TestHost.join(player, "Kang", new Vec3(3, 64, 0));
        AbilityInstance entry = loop(player, true);
        player.m_6034_(5, 64, 5);
        other.m_6034_(8, 64, 8);
        other.m_6469_(player.m_269291_().m_269425_(), 5.0F);
        // Spawned after the channel began, so the rewind has to remove it rather than move it
        // back.
        AstralBodyEntity arrival = ModEntities.ASTRAL_BODY.get().m_20615_(player.m_284548_());
        arrival.m_6034_(2, 64, 2);
        player.m_284548_().m_7967_(arrival);

        // The hit on the holder that sets off the rewind: 6 damage from other.
        player.m_6469_(other.m_269291_().m_269425_(), 6.0F);
        TestHost.tick(player, 1);
        assertEquals(new Vec3(0, 64, 0), player.m_20182_());
        assertEquals(20.0F, player.m_21223_());
        assertEquals(new Vec3(3, 64, 0), other.m_20182_());
        assertEquals(20.0F, other.m_21223_());
        assertTrue(arrival.m_213877_());
        // The rewind also lets go of the key, and the cooldown shows only after one more tick.
        assertFalse(entry.keyPressed);
        TestHost.tick(player, 1);
        assertTrue(entry.isOnCooldown());
    }

    @Test
    void aReleasedChannelRewindsNothing() {
        ServerPlayer player = caster(PACK, false);
        loop(player, true);
        player.m_6034_(5, 64, 5);
        AbilityInstance entry = loop(player, false);
        // Releasing starts the cooldown at once, and the later 6 damage is kept: 20 less 6 reads
        // 14.0.
        assertTrue(entry.isOnCooldown());
        player.m_6469_(player.m_269291_().m_269425_(), 6.0F);
        TestHost.tick(player, 1);
        assertEquals(new Vec3(5, 64, 5), player.m_20182_());
        assertEquals(14.0F, player.m_21223_());
    }
}
