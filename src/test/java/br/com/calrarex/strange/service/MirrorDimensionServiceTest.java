/*
 * Opens the Mirror Dimension by toggling it for a caster and checks each stage of the field. First
 * the anchor entity and the chunk ticket appear; then the nine entrance chunks are copied upside
 * down into the mirror level, one per tick; after 26 more ticks the gate is passable. The tests
 * then send players, blocks and shots through the gate at z 2.15, and the exit key opens a way
 * back out. The local tick() runs the server tick and then the service tick for every level, and
 * clear() after each test drops the service's state. Network handlers are called directly with a
 * context naming the sending player.
 */
package br.com.calrarex.strange.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.block.MirrorReplicaBlock;
import br.com.calrarex.strange.compat.MirrorGravity;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.MirrorPortalMessage;
import br.com.calrarex.strange.network.message.MirrorStateMessage;
import br.com.calrarex.strange.network.message.RemovePortalMessage;
import br.com.calrarex.strange.registry.ModBlocks;
import br.com.calrarex.strange.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Mirror Dimension as the arsenal's mirror choice opens it: the field in front of the caster,
 * its terrain copied upside down into the mirror, the gates that carry players and shots, and the
 * exit key.
 */
class MirrorDimensionServiceTest {
    /**
     * A box 64 blocks each way horizontally and the full height, used to find anchors and lifted
     * blocks near the origin.
     */
    private static final AABB AROUND = new AABB(-64, -64, -64, 64, 320, 64);
    /** Where cell 0 of the mirror lies for a caster standing in chunk 0, 0 at y 64. */
    private static final int CELL_X = 1_048_576;

    @AfterEach
    void serverStopped() {
        // Without this, a field or session left open by one test would carry into the next test.
        MirrorDimensionService.clear();
    }

    /** The caster at (0.5, 64, 0.5) looking along +z, so the entrance gate stands at z 2.15. */
    private static ServerPlayer caster() {
        ServerPlayer caster = TestHost.player();
        // Yaw 0 faces +z, so the field and gate form along +z ahead of the caster.
        caster.m_7678_(0.5, 64, 0.5, 0, 0);
        return caster;
    }

    /** Server ticks, each ending with the level ticks the mod's tick handler runs. */
    private static void tick(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.f_8924_.tickServer();
            for (ServerLevel level : player.f_8924_.m_129785_()) MirrorDimensionService.tick(level);
        }
    }

    private static ServerLevel mirror(ServerPlayer player) {
        return player.f_8924_.m_129880_(MirrorDimensionService.MIRROR_WORLD);
    }

    private static String lastMessage(ServerPlayer player) {
        return player.messages.get(player.messages.size() - 1).getString();
    }

    /** Walks the player from one z to another over two ticks, as crossing a gate does. */
    private static void walk(ServerPlayer player, double fromZ, double toZ) {
        // Each end of the walk is seen by its own tick, so the crossing is between two positions
        // on opposite sides of the gate.
        player.m_6021_(player.m_20185_(), player.m_20186_(), fromZ);
        tick(player, 1);
        player.m_6021_(player.m_20185_(), player.m_20186_(), toZ);
        tick(player, 1);
    }

    private static boolean holdsTicket(ServerLevel level, String type) {
        // Tickets are matched by their type's name, so any ticket of that type counts regardless
        // of position.
        return level.m_7726_().tickets.stream().anyMatch(ticket -> ticket.type().toString().equals(type));
    }

    @Test
    void openingTheFieldSetsAnAnchorCopiesTheEntranceAndOpensAfterwards() {
        ServerPlayer caster = caster();
        MirrorDimensionService.toggle(caster);

        List<HeroEffectEntity> anchors = caster.m_284548_().m_45976_(HeroEffectEntity.class, AROUND);
        assertEquals(1, anchors.size());
        assertEquals(HeroEffectEntity.MIRROR_FIELD, anchors.get(0).getKind());
        assertEquals("message.calrarex.mirror.forming", lastMessage(caster));
        // Toggling holds the mirror's entrance chunks loaded before any copying has run.
        assertTrue(holdsTicket(mirror(caster), "strangearts_mirror_entrance"));
        assertTrue(MirrorDimensionService.ownsPortal(caster));

        // The nine chunks around the entrance are copied one per tick, then the field opens.
        tick(caster, 9);
        assertEquals("message.calrarex.mirror.opened", lastMessage(caster));
        // Nine ticks copy the nine chunks; gate 0 of the anchor is then passable.
        assertTrue(anchors.get(0).mirrorPassable(0));
    }

    @Test
    void aBandOfBlocksIsCopiedUpsideDownAndClearedOnceTheFieldCloses() {
        ServerPlayer caster = caster();
        ServerLevel overworld = caster.m_284548_();
        // A wall torch facing east, whose exact state must survive as a replica.
        BlockState torch = Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.EAST);
        overworld.m_7731_(new BlockPos(3, 63, 3), Blocks.f_49990_.m_49966_(), 3);
        overworld.m_7731_(new BlockPos(1, 64, 5), torch, 3);
        // 31 above the caster's feet is past the copied band.
        overworld.m_7731_(new BlockPos(2, 95, 2), Blocks.f_50203_.m_49966_(), 3);
        MirrorDimensionService.toggle(caster);
        tick(caster, 9);

        // The plane is at 256: y 63 lands at 192 and y 64 at 191; x moves to the cell.
        ServerLevel mirror = mirror(caster);
        BlockPos water = new BlockPos(CELL_X + 3, 192, 3);
        BlockPos replica = new BlockPos(CELL_X + 1, 191, 5);
        // The water at y 63 arrives as the default state of f_50203_, the same block placed at y
        // 95.
        assertSame(Blocks.f_50203_.m_49966_(), mirror.m_8055_(water));
        assertTrue(mirror.m_8055_(replica).m_60713_(ModBlocks.MIRROR_REPLICA.get()));
        // The replica keeps the exact original torch state, facing included.
        assertSame(torch, MirrorReplicaBlock.originalAt(mirror, replica));
        assertTrue(mirror.m_8055_(new BlockPos(CELL_X + 2, 160, 2)).m_60795_());

        // Closing the field from the portal menu ends the unvisited session; its cell is cleared.
        HeroEffectEntity anchor = overworld.m_45976_(HeroEffectEntity.class, AROUND).get(0);
        // Handled with the caster as sender, as if sent from the portal menu.
        RemovePortalMessage.handle(new RemovePortalMessage(anchor.m_20148_()), () -> new NetworkEvent.Context(caster));
        assertEquals("message.calrarex.mirror.closed", lastMessage(caster));
        // Forty ticks are given for the cell to be cleared and the ticket released.
        tick(caster, 40);
        assertTrue(mirror.m_8055_(water).m_60795_());
        assertTrue(mirror.m_8055_(replica).m_60795_());
        assertFalse(holdsTicket(mirror, "strangearts_mirror_entrance"));
        assertFalse(MirrorDimensionService.ownsPortal(caster));
    }

    @Test
    void aVisitorCrossesTheGateUpsideDownAndLeavesThroughTheExitGate() {
        ServerPlayer caster = caster();
        ServerPlayer visitor = TestHost.join(caster, "Wong", new Vec3(0.5, 64, 1.5));
        MirrorDimensionService.toggle(caster);
        // Nine ticks of copying plus the 26 the gate needs before it lets anyone through.
        tick(caster, 9 + 26);

        // From z 1.5 to z 2.8, crossing the gate at 2.15.
        walk(visitor, 1.5, 2.8);
        ServerLevel mirror = mirror(visitor);
        assertSame(mirror, visitor.m_9236_());
        assertEquals(Direction.UP, MirrorGravity.direction(visitor));
        // The return point is stored before the visitor leaves, so the exit can send the visitor
        // back to it.
        assertTrue(visitor.getPersistentData().m_128441_("strangeartsMirrorReturn"));
        assertTrue(lastMessage(visitor).startsWith("message.calrarex.mirror.visitor_exit"));
        // Someone else's mirror inverts the visitor's controls, as the dimension-change hook tells the client.
        MirrorDimensionService.onDimensionChanged(visitor);
        List<Object> received = StrangeNetwork.CHANNEL.received.get(visitor);
        assertEquals(new MirrorStateMessage(true), received.get(received.size() - 1));

        // The exit key opens an exit gate 1.65 ahead of the upside-down visitor.
        MirrorPortalMessage.handle(new MirrorPortalMessage(), () -> new NetworkEvent.Context(visitor));
        assertEquals("message.calrarex.mirror.exit_open", lastMessage(visitor));
        tick(visitor, 26);
        double z = visitor.m_20189_();
        // The exit gate lies at z + 1.65, between the two ends of this walk, so the walk crosses
        // it.
        walk(visitor, z + 1.0, z + 2.3);
        assertSame(caster.m_284548_(), visitor.m_9236_());
        // Back exactly where the visitor stood before crossing in, at z 1.5.
        assertEquals(0, visitor.m_20182_().m_82554_(new Vec3(0.5, 64, 1.5)), 1.0E-9);
        assertEquals(Direction.DOWN, MirrorGravity.direction(visitor));
    }

    @Test
    void aBlockCrossingTheGateArrivesPastItAndReturnsToItsOwnSide() {
        ServerPlayer caster = caster();
        MirrorDimensionService.toggle(caster);
        tick(caster, 9 + 26);
        Entity block = ModEntities.TELEKINETIC_BLOCK.get().m_20615_(caster.m_284548_());
        block.m_7678_(0.5, 64, 1.5, 0, 0);
        caster.m_284548_().m_7967_(block);
        tick(caster, 1);
        // It moves through the gate in its own tick; the mod's level tick follows.
        block.m_6034_(0.5, 64, 2.8);
        MirrorDimensionService.tick(caster.m_284548_());

        Entity arrived = mirror(caster).m_8791_(block.m_20148_());
        assertTrue(arrived.m_20189_() > 2.15);
        // The stored return z is on the entrance side, so a return sends the block back where it
        // came from.
        assertTrue(arrived.getPersistentData().m_128469_("strangeartsMirrorReturn").m_128459_("Z") < 2.15);
    }

    @Test
    void aBlockCarriedThroughTheGateByTelekinesisArrivesPastIt() {
        ServerPlayer caster = caster();
        MirrorDimensionService.toggle(caster);
        tick(caster, 9 + 26);
        // Stepped back, the caster lifts the block ahead and walks it through at 0.7 a tick.
        caster.m_7678_(0.5, 64, -3, 0, 0);
        caster.m_284548_().m_7731_(new BlockPos(0, 65, -1), Blocks.f_49992_.m_49966_(), 3);
        assertTrue(StrangeTelekinesisService.start(caster));
        Entity block = caster.m_284548_().m_45976_(FallingBlockEntity.class, AROUND).get(0);
        for (int i = 0; i < 6; i++) {
            // Six steps of 0.7 move the caster from z -3 to 1.2, carrying the lifted block ahead
            // across 2.15.
            caster.m_6034_(0.5, 64, caster.m_20189_() + 0.7);
            tick(caster, 1);
        }
        Entity arrived = mirror(caster).m_8791_(block.m_20148_());
        assertTrue(arrived.m_20189_() > 2.15);
        assertTrue(arrived.getPersistentData().m_128469_("strangeartsMirrorReturn").m_128459_("Z") < 2.15);
    }

    @Test
    void aShotThroughTheGateArrivesInTheMirrorRisingTheOtherWay() {
        ServerPlayer caster = caster();
        MirrorDimensionService.toggle(caster);
        tick(caster, 9 + 26);
        ServerLevel overworld = caster.m_284548_();
        Projectile shot = ModEntities.NATIVE_SPELL.get().m_20615_(overworld);
        shot.m_7678_(0.5, 64.5, 1.0, 0, 0);
        // At 2.0 a tick the shot, starting at z 1.0, would pass the gate at 2.15 within its next
        // tick.
        shot.m_20256_(new Vec3(0, 0.2, 2.0));
        overworld.m_7967_(shot);

        // Returns true once the shot has been moved into the mirror, and the original is removed.
        assertTrue(MirrorDimensionService.beforeProjectileTick(shot));
        assertTrue(shot.m_213877_());
        Projectile arrived = (Projectile) mirror(caster).m_8791_(shot.m_20148_());
        assertNotNull(arrived);
        // Its vertical speed is flipped from 0.2 to -0.2, while its forward speed along z is kept.
        assertEquals(new Vec3(0, -0.2, 2.0), arrived.m_20184_());
        assertTrue(arrived.getPersistentData().m_128441_("strangeartsMirrorReturn"));
    }

    @Test
    void theOpenFieldShieldsItsCasterFromOthersButNotFromTheWorld() {
        ServerPlayer caster = caster();
        ServerPlayer attacker = TestHost.join(caster, "Dormammu", new Vec3(0.5, 64, 80));
        MirrorDimensionService.toggle(caster);
        // Before the copying finishes, the field gives no protection.
        assertFalse(MirrorDimensionService.interceptDamage(caster, attacker.m_269291_().m_269075_(attacker), 6));
        tick(caster, 9);

        assertTrue(MirrorDimensionService.interceptDamage(caster, attacker.m_269291_().m_269075_(attacker), 6));
        // A damage source taken from the caster's own damage sources still passes after the field
        // opens.
        assertFalse(MirrorDimensionService.interceptDamage(caster, caster.m_269291_().m_269425_(), 6));
        // A beam from outside is stopped where it meets the 48-block shell around the gate.
        MirrorDimensionService.Interception shell = MirrorDimensionService.interception(caster.m_284548_(), attacker,
                new Vec3(0.5, 65.24, 80), new Vec3(0.5, 65.24, 0));
        assertNotNull(shell);
        // The beam from z 80 toward the origin stops 48 past the gate, at z 50.15.
        assertEquals(2.15 + 48, shell.point().f_82481_, 1.0E-6);
        assertNull(MirrorDimensionService.interception(caster.m_284548_(), caster,
                new Vec3(0.5, 65.24, 80), new Vec3(0.5, 65.24, 0)));
    }

    @Test
    void theMirrorRefusesWithoutGravityOutsideTheOverworldOrWhenOpen() {
        ServerPlayer caster = caster();
        // Without the gravitychanger mod present, toggling is refused with a message.
        TestHost.withoutMod("gravitychanger", () -> MirrorDimensionService.toggle(caster));
        assertEquals("message.calrarex.mirror.gravity_required", lastMessage(caster));

        ResourceKey<Level> nether = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
        // A server whose level is the nether, so the overworld check fails.
        ServerPlayer traveller = new ServerPlayer(new MinecraftServer(nether).m_129880_(nether), "Wong");
        traveller.f_8924_.m_6846_().login(traveller);
        MirrorDimensionService.toggle(traveller);
        assertEquals("message.calrarex.mirror.overworld", lastMessage(traveller));

        // The first toggle in this test was refused, so this one opens the field and the next
        // reports it already open.
        MirrorDimensionService.toggle(caster);
        MirrorDimensionService.toggle(caster);
        assertEquals("message.calrarex.mirror.already_open", lastMessage(caster));
        // The refused second toggle leaves a single anchor.
        assertEquals(1, caster.m_284548_().m_45976_(HeroEffectEntity.class, AROUND).size());
    }
}
