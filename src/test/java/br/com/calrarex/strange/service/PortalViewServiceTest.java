/*
 * Places one portal frame by hand 3 blocks from a player, with destination (500, 70, 500) in the
 * overworld, and checks what a nearby player causes: a chunk ticket at that destination and a hum
 * among the level's sounds. Moving the player away and ticking once must drop the ticket again.
 */
package br.com.calrarex.strange.service;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.entity.MysticPortalEntity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** An open portal frame: its far side kept loaded for players near it, and its hum. */
class PortalViewServiceTest {
    @Test
    void aPlayerNearAFrameHoldsItsFarSideLoadedAndTheFrameHums() {
        ServerPlayer player = TestHost.player();
        ServerLevel level = player.m_284548_();
        player.m_6034_(0, 64, 0);
        MysticPortalEntity frame = new MysticPortalEntity(level);
        frame.configure(player.m_20148_(), UUID.randomUUID(), "Kamar-Taj", Level.f_46428_, new Vec3(500, 70, 500), 0, 0, 2, false);
        frame.m_6034_(3, 64, 0);
        level.m_7967_(frame);
        // 80 ticks give the frame time to notice the player and start its hum.
        TestHost.tick(player, 80);
        // Destination x and z of 500 fall in chunk 31, since 500 / 16 = 31.25 floors to 31, so a
        // ticket at (31, 31) is the far side being held.
        ChunkPos far = new ChunkPos(31, 31);
        assertTrue(level.m_7726_().tickets.stream().anyMatch(ticket -> ticket.pos().equals(far)));
        assertTrue(level.sounds.stream().anyMatch(sound -> sound.sound() == SoundEvents.f_12286_));

        // 100 blocks away on both axes is far from the frame, so one tick later the ticket is
        // gone.
        player.m_6034_(100, 64, 100);
        TestHost.tick(player, 1);
        assertFalse(level.m_7726_().tickets.stream().anyMatch(ticket -> ticket.pos().equals(far)));
    }
}
