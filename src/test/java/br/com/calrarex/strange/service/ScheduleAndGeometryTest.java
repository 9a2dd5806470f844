/*
 * Checks three helpers on plain numbers and Vec3 values, with no player or world:
 * IconSyncSchedule's send timing per key, MirrorBoundary's sphere and gate crossings, and
 * CandleSweep's radius curve against its inverse, ignitionTick.
 */
package br.com.calrarex.strange.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ScheduleAndGeometryTest {
    @Test
    void iconSyncSendsOnChangeThenRetriesThenHeartbeats() {
        IconSyncSchedule schedule = new IconSyncSchedule();
        List<Long> sent = new ArrayList<>();
        // Ticks 0 to 230 for one key, with a change flagged only at 50: sends fall at 0, 2, 10 and
        // 30, then at 50 for the change, then at 100 and 200.
        for (long tick = 0; tick <= 230; tick++) {
            if (schedule.shouldSend("minecraft:overworld", tick, tick == 50)) sent.add(tick);
        }
        assertEquals(List.of(0L, 2L, 10L, 30L, 50L, 100L, 200L), sent);
        // Keys are timed apart: the mirror key's first call sends at 231 though the overworld key
        // last sent at 200. A tick earlier than its last one (5 after 231) sends again, while 6,
        // one tick on, does not, just as 1 after 0 did not in the loop.
        assertTrue(schedule.shouldSend("strangearts:mirror", 231, false));
        assertTrue(schedule.shouldSend("strangearts:mirror", 5, false));
        assertFalse(schedule.shouldSend("strangearts:mirror", 6, false));
    }

    @Test
    void mirrorSphereIsEnteredOnlyFromOutsideWhileMovingIn() {
        Vec3 center = Vec3.f_82478_;
        // Only the first case, starting at 50 and moving inward, gives a crossing value (0.2);
        // moving away, starting at 10, and a step of only 1 all give -1.0.
        assertEquals(0.2, MirrorBoundary.crossing(new Vec3(50, 0, 0), new Vec3(-10, 0, 0), center), 1e-9);
        assertEquals(-1.0, MirrorBoundary.crossing(new Vec3(50, 0, 0), new Vec3(10, 0, 0), center));
        assertEquals(-1.0, MirrorBoundary.crossing(new Vec3(10, 0, 0), new Vec3(-10, 0, 0), center));
        assertEquals(-1.0, MirrorBoundary.crossing(new Vec3(50, 0, 0), new Vec3(-1, 0, 0), center));
    }

    @Test
    void gateIsCrossedWithinItsFrameOnly() {
        Vec3 center = new Vec3(0, 64, 0);
        Vec3 normal = new Vec3(0, 0, 1);
        // Both segments pass through the plane; only the one at x 0.5 lies within the frame, so
        // the one at x 2 is refused.
        assertTrue(MirrorBoundary.gateCrossing(new Vec3(0.5, 64, -1), new Vec3(0.5, 64, 1), center, normal));
        assertFalse(MirrorBoundary.gateCrossing(new Vec3(2, 64, -1), new Vec3(2, 64, 1), center, normal));
        // With no previous position, a point counts only when it is close to the plane: 0.2 in
        // front passes, while 1 in front does not.
        assertFalse(MirrorBoundary.gateCrossing(null, new Vec3(0, 64, 1), center, normal));
        assertTrue(MirrorBoundary.gateCrossing(null, new Vec3(0, 65, 0.2), center, normal));
        // The intersection is where the segment meets the plane; a segment with both ends on one
        // side, or one at a height of 66, gives null.
        assertEquals(new Vec3(0, 64, 0), MirrorBoundary.gateIntersection(new Vec3(0, 64, -2), new Vec3(0, 64, 2), center, normal, 0, 0));
        assertNull(MirrorBoundary.gateIntersection(new Vec3(0, 64, 1), new Vec3(0, 64, 2), center, normal, 0, 0));
        assertNull(MirrorBoundary.gateIntersection(new Vec3(0, 66, -2), new Vec3(0, 66, 2), center, normal, 0, 0));
    }

    @Test
    void candleFrontEasesOutAndIgnitionInvertsIt() {
        // The radius is 0 at tick 3 and 16 at both 44 and 60, so it stops growing; 25.5, midway
        // from 7 to 44, already gives 9.44, more than half of 16, so the front slows as it grows.
        assertEquals(0.0, CandleSweep.radius(3));
        assertEquals(9.44, CandleSweep.radius(25.5), 1e-9);
        assertEquals(16.0, CandleSweep.radius(60), 1e-9);
        assertEquals(44, CandleSweep.ignitionTick(16));
        assertEquals(7, CandleSweep.ignitionTick(0));
        // The round trip holds from 8 to 44; radius(8) cannot be 0, since 0 maps back to 7, and
        // several earlier ticks share radius 0, so they cannot map back to themselves.
        for (int tick = 8; tick <= 44; tick++) {
            assertEquals(tick, CandleSweep.ignitionTick(CandleSweep.radius(tick)));
        }
    }
}
