/*
 * Calls ToggleSuitMessage.handle as if the player's client had sent it, then checks the
 * SuitAnimationMessage the server sends back and the equipment slots tick by tick. Taking the suit
 * off sends an animation with suitUp false, and the slots empty only on the 30th tick, so the worn
 * pieces stay for the whole animation; pressing again brings them back 30 ticks later. Sent
 * messages are read from StrangeNetwork.CHANNEL.received, kept per player. The second test checks
 * that a logout in mid-animation still finishes the storing, and that a death Clone keeps the
 * stored pieces for the new player object.
 */
package br.com.calrarex.strange.service;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.SuitAnimationMessage;
import br.com.calrarex.strange.network.message.ToggleSuitMessage;
import br.com.calrarex.strange.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

/** The suit key as a player uses it: the suit goes into storage and comes back. */
class SuitUpServiceTest {
    /**
     * Wraps the given player in the handler's context, so the handler takes it as the sender.
     */
    private static void toggle(ServerPlayer player) {
        ToggleSuitMessage.handle(new ToggleSuitMessage(), () -> new NetworkEvent.Context(player));
    }

    @Test
    void theSuitKeyStoresTheWornSuitAfterItsAnimationAndBringsItBack() {
        ServerPlayer player = TestHost.player();
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.STRANGE_CHESTPLATE.get()));
        // The DARKHOLD item in the feet slot is stored and brought back along with the chestplate,
        // so more than the chestplate goes into storage.
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.DARKHOLD.get()));
        toggle(player);
        List<Object> received = StrangeNetwork.CHANNEL.received.get(player);
        // The newest message is the animation, and it is read before any tick has run.
        SuitAnimationMessage animation = (SuitAnimationMessage) received.get(received.size() - 1);
        assertFalse(animation.suitUp());
        // After 29 ticks the chestplate is still worn; the 30th tick empties both slots.
        TestHost.tick(player, 29);
        assertSame(ModItems.STRANGE_CHESTPLATE.get(), player.m_6844_(EquipmentSlot.CHEST).m_41720_());
        TestHost.tick(player, 1);
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_() && player.m_6844_(EquipmentSlot.FEET).m_41619_());

        toggle(player);
        TestHost.tick(player, 30);
        assertSame(ModItems.STRANGE_CHESTPLATE.get(), player.m_6844_(EquipmentSlot.CHEST).m_41720_());
        assertSame(ModItems.DARKHOLD.get(), player.m_6844_(EquipmentSlot.FEET).m_41720_());

        // Nothing worn and nothing stored: the key does nothing.
        ServerPlayer bare = TestHost.join(player, "Wong", Vec3.f_82478_);
        toggle(bare);
        // getOrDefault covers a player who was never sent anything, so the check does not fail on
        // a missing entry.
        assertTrue(StrangeNetwork.CHANNEL.received.getOrDefault(bare, List.of()).stream().noneMatch(SuitAnimationMessage.class::isInstance));
    }

    @Test
    void aLogoutFinishesTheSwapAndADeathKeepsTheStoredSuit() {
        ServerPlayer player = TestHost.player();
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.STRANGE_LEGGINGS.get()));
        toggle(player);
        // The logout comes right after the toggle, before any tick, yet the leggings are gone: the
        // pending swap is finished rather than dropped.
        player.f_8924_.m_6846_().logout(player);
        assertTrue(player.m_6844_(EquipmentSlot.LEGS).m_41619_());

        ServerPlayer respawned = TestHost.join(player, "Stephen", Vec3.f_82478_);
        // A death Clone hands the stored leggings to the new object; its own toggle brings them
        // back 30 ticks later.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, true));
        toggle(respawned);
        TestHost.tick(respawned, 30);
        assertSame(ModItems.STRANGE_LEGGINGS.get(), respawned.m_6844_(EquipmentSlot.LEGS).m_41720_());
    }
}
