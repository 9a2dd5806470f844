/*
 * Checks astral projection as AstralProjectionService runs it. Toggling leaves an AstralBodyEntity
 * where the player stood and switches them to spectator. The return restores the saved game mode,
 * position and the two values set before projecting. The body anchors the projection: a hit on it
 * sends its owner back hurt, and a dreamwalk construct closes once the return removes it.
 */
package br.com.calrarex.strange.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.network.message.ReturnAstralMessage;
import br.com.calrarex.strange.registry.ModItems;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** Astral projection as the ability starts it and the return key ends it. */
class AstralProjectionServiceTest {
    private static final AABB AROUND = new AABB(-100, 0, -100, 100, 200, 100);

    /**
     * Fixes the position at 10, 70, -4 before toggling so the body's place is known, and requires
     * exactly one body in the box.
     */
    private static AstralBodyEntity project(ServerPlayer player) {
        player.m_7678_(10, 70, -4, 90, 0);
        AstralProjectionService.toggle(player);
        List<AstralBodyEntity> bodies = player.m_284548_().m_45976_(AstralBodyEntity.class, AROUND);
        assertEquals(1, bodies.size());
        return bodies.get(0);
    }

    /**
     * Assertions compare the last received message against translation keys.
     */
    private static String lastMessage(ServerPlayer player) {
        return player.messages.get(player.messages.size() - 1).getString();
    }

    @Test
    void projectionLeavesABodyAndTheReturnRestoresModeHealthAndPlace() {
        ServerPlayer player = TestHost.strange("Stephen");
        ServerLevel level = player.m_284548_();
        player.m_143403_(GameType.CREATIVE);
        player.m_21153_(14);
        player.m_7911_(4);
        AstralBodyEntity body = project(player);
        assertEquals(Optional.of(player.m_20148_()), body.getOwnerId());
        assertEquals(new Vec3(10, 70, -4), body.m_20182_());
        assertEquals(GameType.SPECTATOR, player.f_8941_.m_9290_());
        assertEquals("message.calrarex.astral.enter", lastMessage(player));
        // Projecting adds exactly one ticket to the level's ticket set, and the return must leave
        // it empty.
        assertEquals(1, level.m_7726_().tickets.size());

        // The projection wanders off and loses health meanwhile.
        player.m_7678_(40, 90, 30, 0, 0);
        player.m_21153_(3);
        player.m_7911_(0);
        // The return goes through ReturnAstralMessage handled for the player, the same path the
        // return key takes.
        ReturnAstralMessage.handle(new ReturnAstralMessage(), () -> new NetworkEvent.Context(player));
        assertFalse(AstralProjectionService.isProjecting(player));
        assertEquals(GameType.CREATIVE, player.f_8941_.m_9290_());
        // The values saved at projection win over the changed ones: position 10, 70, -4 rather
        // than 40, 90, 30, health 14 rather than 3, and 4 rather than 0.
        assertEquals(new Vec3(10, 70, -4), player.m_20182_());
        assertEquals(14, player.m_21223_());
        assertEquals(4, player.m_6103_());
        assertTrue(body.m_213877_());
        assertTrue(level.m_7726_().tickets.isEmpty());
        assertEquals("message.calrarex.astral.exit", lastMessage(player));
    }

    @Test
    void aHitOnTheBodyBringsThePlayerBackHurt() {
        ServerPlayer player = TestHost.strange("Wong");
        AstralBodyEntity body = project(player);
        player.m_7678_(-30, 75, 2, 0, 0);
        // The 0.3 hit is accepted and ends the projection, leaving the player at the body with 20
        // - 0.55 = 19.45 health.
        assertTrue(body.m_6469_(player.m_269291_().m_269425_(), 0.3F));
        // The player returns to the body in their saved mode; the severing deals at least 1, which
        // Strange's power cuts to 0.55 like any hit.
        assertEquals(GameType.SURVIVAL, player.f_8941_.m_9290_());
        assertEquals(new Vec3(10, 70, -4), player.m_20182_());
        assertEquals(20 - 0.55F, player.m_21223_());
        assertEquals("message.calrarex.astral.broken", lastMessage(player));
        assertTrue(body.m_213877_());

        // Logging out returns the player, so only a body left behind some other way (say, by a
        // crash) has no owner online: a hit only removes it.
        ServerPlayer offline = new ServerPlayer(player.f_8924_.m_129783_(), "Mordo");
        // A player built straight from the constructor still gets a body; the hit removes it but
        // leaves that player marked as projecting.
        AstralBodyEntity orphan = project(offline);
        orphan.m_6469_(player.m_269291_().m_269425_(), 5.0F);
        assertTrue(orphan.m_213877_());
        assertTrue(AstralProjectionService.isProjecting(offline));
    }

    @Test
    void aDreamwalkWatchesItsTargetAndItsConstructClosesOnReturn() {
        ServerPlayer player = TestHost.strange("Kaecilius");
        // A dreamwalk is a Darkhold spell: it lasts only while the book is in its slot.
        assertTrue(CuriosApi.getCuriosInventory(player).orElseThrow().equip("darkhold", new ItemStack(ModItems.DARKHOLD.get())));
        ServerLevel level = player.m_284548_();
        level.m_7967_(player);
        ServerPlayer target = TestHost.join(player, "Christine", new Vec3(20, 64, 0));
        AstralProjectionService.dreamwalk(player, target);
        // The dreamwalk sets the player's m_8954_ result to the target, and forceExit sets it back
        // to the player.
        assertEquals(target, player.m_8954_());
        List<MysticConstructEntity> rituals = level.m_45976_(MysticConstructEntity.class, AROUND);
        assertEquals(1, rituals.size());
        MysticConstructEntity ritual = rituals.get(0);
        assertEquals(MysticConstructEntity.DARKHOLD_DREAMWALK, ritual.getKind());
        // After 12 ticks the first formation value reaches 1.0, the fully formed state that
        // closing later unwinds.
        TestHost.tick(player, 12);
        assertEquals(1.0F, ritual.getFormation(0));

        // Returning removes the body the ritual holds, so it unwinds and is gone 12 ticks later.
        AstralProjectionService.forceExit(player);
        assertEquals(player, player.m_8954_());
        // Closing starts on the tick after the return, and removal follows 12 ticks later.
        TestHost.tick(player, 1);
        assertTrue(ritual.isClosing());
        TestHost.tick(player, 12);
        assertTrue(ritual.m_213877_());
    }
}
