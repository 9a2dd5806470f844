/*
 * Covers paired portals end to end by calling the handlers the portal screens use, then inspecting
 * MysticPortalEntity frames, the Portal entities they open, chat feedback, and the raycast service
 * that carries beams through them. Frames are gathered from every loaded level, since each test
 * counts both ends of a pair. Coordinate and player targets, the menu listings, removal and its
 * close delay, the timed capture portal, closure under magic dampening, and beams crossing a frame
 * in each direction are checked against fixed coordinates near the origin.
 */
package br.com.calrarex.strange.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.compat.DampeningRules;
import br.com.calrarex.strange.entity.MysticPortalEntity;
import br.com.calrarex.strange.network.message.CreateCapturePortalMessage;
import br.com.calrarex.strange.network.message.CreatePortalMessage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

import qouteall.imm_ptl.core.portal.Portal;

/** Portal pairs as a player makes them: through the messages the portal screens send. */
class PortalServiceTest {
    /**
     * Wide enough for every frame placed here, including the exit at 40, 70, 40 and the capture
     * target at 60, 64, 60.
     */
    private static final AABB EVERYWHERE = new AABB(-1000, -64, -1000, 1000, 320, 1000);

    private static List<MysticPortalEntity> frames(ServerPlayer owner) {
        List<MysticPortalEntity> frames = new ArrayList<>();
        // Every server level is searched because the two frames of a pair need not share a
        // dimension.
        for (ServerLevel level : owner.f_8924_.m_129785_()) frames.addAll(level.m_45976_(MysticPortalEntity.class, EVERYWHERE));
        return frames;
    }

    private static void send(ServerPlayer sender, CreatePortalMessage message) {
        CreatePortalMessage.handle(message, () -> new NetworkEvent.Context(sender));
    }

    private static String lastMessage(ServerPlayer player) {
        // Expects at least one message, so it is used only after an action that always replies.
        return player.messages.get(player.messages.size() - 1).getString();
    }

    /** A glass floor under the player's feet, 8 blocks out each way, for exits that need one. */
    private static void floor(ServerPlayer player) {
        // Starts one block below the feet and covers a 17 by 17 square, dx and dz each from -8 to
        // 8.
        BlockPos below = player.m_20183_().m_7495_();
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) player.m_284548_().m_7731_(below.m_7918_(dx, 0, dz), Blocks.f_50203_.m_49966_(), 3);
        }
    }

    @Test
    void pairToACoordinateOpensTwoLinkedFramesAndPortals() {
        ServerPlayer caster = TestHost.strange("Stephen");
        // Label, dimension id, target x, y, z, size 2, and no player target: the fields a
        // coordinate pair needs.
        send(caster, new CreatePortalMessage("Sanctum", "minecraft:overworld", 40, 70, 40, 2, null));

        List<MysticPortalEntity> frames = frames(caster);
        assertEquals(2, frames.size());
        assertEquals(frames.get(0).getPairId(), frames.get(1).getPairId());
        assertEquals("Sanctum", frames.get(0).getLabel());
        // The exit is the frame not placed centered; it stands at the block centre of the target,
        // x and z each gaining 0.5 while y stays 70.
        MysticPortalEntity exit = frames.stream().filter(frame -> !frame.isCenteredPlacement()).findFirst().orElseThrow();
        assertEquals(new Vec3(40.5, 70, 40.5), exit.m_20182_());
        // Each frame opens one Portal entity, and both ends are in the caster's level because the
        // target is in the overworld too.
        assertEquals(2, caster.m_284548_().m_45976_(Portal.class, EVERYWHERE).size());
        assertTrue(lastMessage(caster).startsWith("message.calrarex.portal.created"));

        // Sizes are clamped and a bad dimension is refused with a message.
        send(caster, new CreatePortalMessage("Nowhere", "strangearts:missing", 0, 70, 0, 25, null));
        // The unknown dimension is refused without placing anything, so the count stays at 2.
        assertEquals("message.calrarex.portal.invalid_dimension", lastMessage(caster));
        assertEquals(2, frames(caster).size());
    }

    @Test
    void pairToAPlayerNeedsPlayerTargetsAllowed() {
        ServerPlayer caster = TestHost.strange("Stephen");
        ServerPlayer friend = TestHost.join(caster, "Wong", new Vec3(-30, 64, 12));
        // The floor gives the exit beside the friend ground to stand on.
        floor(friend);
        // Label, dimension and coordinates are left empty because the player target supplies the
        // destination.
        send(caster, new CreatePortalMessage("", "", 0, 0, 0, 2, friend.m_20148_()));
        assertEquals(2, frames(caster).size());
        assertTrue(lastMessage(caster).startsWith("message.calrarex.portal.created"));

        // With allowPortalsToPlayers off the same request gets the player_targets_disabled key,
        // places nothing, and the menu lists no players; the empty config in finally restores
        // defaults for later tests.
        TestHost.serverConfig("[portals]\nallowPortalsToPlayers = false\n");
        try {
            send(caster, new CreatePortalMessage("", "", 0, 0, 0, 2, friend.m_20148_()));
            assertEquals("message.strangearts.portal.player_targets_disabled", lastMessage(caster));
            assertEquals(2, frames(caster).size());
            assertTrue(PortalService.onlinePlayers(caster).isEmpty());
        } finally {
            TestHost.serverConfig("");
        }
    }

    @Test
    void menuListsSpawnPlayersAndOwnedPortals() {
        ServerPlayer caster = TestHost.strange("Stephen");
        TestHost.join(caster, "bob", Vec3.f_82478_);
        send(caster, new CreatePortalMessage("Kamar", "minecraft:overworld", 20, 70, -20, 1, null));

        assertEquals("minecraft:overworld", PortalService.worldSpawn(caster).dimension());
        // bob comes before Stephen although plain String order would put uppercase S first, so the
        // list is ordered by name ignoring case.
        assertEquals(List.of("bob", "Stephen"), PortalService.onlinePlayers(caster).stream().map(PortalService.PlayerTarget::name).toList());
        List<PortalService.PortalDescriptor> portals = PortalService.describePortals(caster);
        assertEquals(1, portals.size());
        assertEquals("Kamar", portals.get(0).name());
        // Portals are listed per owner: a player who made none gets an empty list even with
        // Stephen's pair open.
        assertTrue(PortalService.describePortals(TestHost.join(caster, "Wong", Vec3.f_82478_)).isEmpty());
    }

    @Test
    void removingAPairClosesBothFramesAndBothPortals() {
        ServerPlayer caster = TestHost.strange("Stephen");
        send(caster, new CreatePortalMessage("Sanctum", "minecraft:overworld", 40, 70, 40, 2, null));
        // Either frame's pair id removes both; they only start closing, and frames and portals
        // remain until CLOSE_DURATION plus a 40-tick margin has passed.
        PortalService.removePair(caster, frames(caster).get(0).getPairId());
        assertTrue(frames(caster).stream().allMatch(MysticPortalEntity::isClosing));
        assertEquals("message.calrarex.portal.removed", lastMessage(caster));
        TestHost.tick(caster, MysticPortalEntity.CLOSE_DURATION + 40);
        assertTrue(frames(caster).isEmpty());
        assertTrue(caster.m_284548_().m_45976_(Portal.class, EVERYWHERE).isEmpty());
    }

    @Test
    void capturePortalOpensClosesAfterTenSecondsAndCoolsDown() {
        ServerPlayer caster = TestHost.strange("Stephen");
        // The caster stands at the origin at y 64, facing +z, on a glass floor.
        caster.m_7678_(0, 64, 0, 0, 0);
        floor(caster);
        MysticCombatService.selectBandsPower(caster, MysticCombatService.BandsPower.CAPTURE_PORTAL);
        ServerPlayer target = TestHost.join(caster, "Kaecilius", new Vec3(60, 64, 60));
        // The target's UUID and size 2; the target is 60 blocks away on both x and z.
        CreateCapturePortalMessage.handle(new CreateCapturePortalMessage(target.m_20148_(), 2), () -> new NetworkEvent.Context(caster));
        assertEquals(2, frames(caster).size());
        assertTrue(lastMessage(caster).startsWith("message.calrarex.capture.created"));
        // A beam rising into the far end (from below, as its portal is entered) comes up the drop.
        Vec3 far = frames(caster).stream().map(MysticPortalEntity::m_20182_).filter(at -> at.f_82480_ > 66).findFirst().orElseThrow();
        // A short segment from one block below to one block above the higher frame crosses it
        // upward and must exit within 0.5 of (60, 64.06, 60), the target's end of the pair.
        PortalRaycastService.Passage rise = PortalRaycastService.passage(caster.m_284548_(), far.m_82520_(0, -1, 0), far.m_82520_(0, 1, 0));
        assertTrue(rise.exit().m_82554_(new Vec3(60, 64.06, 60)) < 0.5);

        CapturePortalService.create(caster, target.m_20148_(), 2);
        // A second capture made at once is refused with the cooldown key carrying the argument 10.
        assertEquals("message.calrarex.capture.cooldown[10]", lastMessage(caster));
        // The capture lasts 200 ticks, ten seconds at 20 ticks per second; CLOSE_DURATION and 2
        // spare ticks let the close finish before the frames are counted.
        TestHost.tick(caster, 200 + MysticPortalEntity.CLOSE_DURATION + 2);
        assertTrue(frames(caster).isEmpty());
    }

    @Test
    void dampenedOwnersFramesClose() {
        ServerPlayer caster = TestHost.strange("Stephen");
        send(caster, new CreatePortalMessage("Sanctum", "minecraft:overworld", 40, 70, 40, 2, null));
        // Genetic dampening lasting 400 ticks leaves the frames open; only the magic kind below
        // closes them.
        caster.m_7292_(new MobEffectInstance(TestHost.effect("dampened:genetic"), 400));
        TestHost.tick(caster, 1);
        assertFalse(frames(caster).get(0).isClosing());
        caster.m_7292_(new MobEffectInstance(TestHost.effect("dampened:magic"), 400));
        TestHost.tick(caster, 1);
        assertTrue(frames(caster).stream().allMatch(MysticPortalEntity::isClosing));
        // Each closed frame records why it closed, here MAGIC, under strangeartsPortalOrigin.
        assertEquals(DampeningRules.Origin.MAGIC.name(), frames(caster).get(0).getPersistentData().m_128461_("strangeartsPortalOrigin"));
    }

    /** The caster at the origin opens a portal of size 2 to 40, 70, 40; the frame in front of them. */
    private static MysticPortalEntity sanctumEntrance(ServerPlayer caster) {
        caster.m_7678_(0, 64, 0, 0, 0);
        send(caster, new CreatePortalMessage("Sanctum", "minecraft:overworld", 40, 70, 40, 2, null));
        // The centered frame is the caster's end; the exit was shown above to sit at the target's
        // block centre instead.
        return frames(caster).stream().filter(MysticPortalEntity::isCenteredPlacement).findFirst().orElseThrow();
    }

    @Test
    void beamPassesThroughAnOpenPortal() {
        ServerPlayer caster = TestHost.strange("Stephen");
        MysticPortalEntity entrance = sanctumEntrance(caster);
        Vec3 start = caster.m_146892_();
        // Unit direction from the caster's eyes to the entrance's opening.
        Vec3 direction = entrance.getOpeningCenter().m_82546_(start).m_82541_();
        // A 20-block segment along it crosses the entrance and must come out within 1.5 of (40.5,
        // 71, 40.5), about a block above the exit frame's base at y 70.
        PortalRaycastService.Passage passage = PortalRaycastService.passage(caster.m_284548_(), start, start.m_82549_(direction.m_82490_(20)));
        assertNotNull(passage);
        assertTrue(passage.exit().m_82554_(new Vec3(40.5, 71, 40.5)) < 1.5);
        // Traced 20 blocks the other way the beam hits nothing, so the passage found above comes
        // from the portal and not from the world.
        HitResult miss = PortalRaycastService.traceDirect(caster.m_284548_(), caster, start, direction.m_82490_(-1), 20);
        assertEquals(HitResult.Type.MISS, miss.m_6662_());
    }

    @Test
    void beamIntoTheFarFrameGoesBackAsAPlayerWalksBack() {
        ServerPlayer caster = TestHost.strange("Stephen");
        MysticPortalEntity entrance = sanctumEntrance(caster);
        // A player walking out of the far frame leaves it toward -z; a beam fired back from there goes +z.
        ServerLevel level = caster.m_284548_();
        // From z 43.5 to 37.5, toward -z across the far frame, no passage is found; the same span
        // toward +z exits at the entrance's opening heading -z, back toward the caster.
        assertEquals(null, PortalRaycastService.passage(level, new Vec3(40.5, 71, 43.5), new Vec3(40.5, 71, 37.5)));
        PortalRaycastService.Passage passage = PortalRaycastService.passage(level, new Vec3(40.5, 71, 37.5), new Vec3(40.5, 71, 43.5));
        assertTrue(passage.exit().m_82554_(entrance.getOpeningCenter()) < 0.5);
        assertTrue(passage.direction().f_82481_ < -0.99);
    }
}
