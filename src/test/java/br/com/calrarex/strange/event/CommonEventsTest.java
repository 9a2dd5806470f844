/*
 * Drives the game through server calls and the Forge event bus to check the mod's event
 * subscribers. It covers a whip lock stored as a game-time deadline in persistent data, magic
 * dampening against the shield, and clearing per-player service state on logout, respawn and
 * server stop. Each test asserts through the services' query methods, not through subscriber
 * internals.
 */
package br.com.calrarex.strange.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.registry.ModItems;
import br.com.calrarex.strange.service.AstralProjectionService;
import br.com.calrarex.strange.service.MirrorDimensionService;
import br.com.calrarex.strange.service.MysticCombatService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;

import org.junit.jupiter.api.Test;

/** The game's events reach the mod's subscribers as the loader registers them. */
class CommonEventsTest {
    @Test
    void aWhipLockedEntityCannotAttackUseItemsOrInteract() {
        ServerPlayer locked = TestHost.player("Kaecilius");
        ServerPlayer other = TestHost.join(locked, "Wong", Vec3.f_82478_);
        // The lock is a deadline, not a duration: current game time plus 40. It holds for the next
        // 40 ticks, and the 41-tick advance below moves past it.
        locked.getPersistentData().m_128356_("calrarexWhipLockedUntil", locked.m_9236_().m_46467_() + 40);

        assertFalse(other.m_6469_(locked.m_269291_().m_269075_(locked), 5));
        assertEquals(20, other.m_21223_());
        ItemStack manuscript = new ItemStack(ModItems.MYSTIC_MANUSCRIPT.get());
        locked.m_21008_(InteractionHand.MAIN_HAND, manuscript);
        // Posting the use-start event returns true because a subscriber cancelled it. The direct
        // use call after it must still leave the manuscript at 1, so neither route gets through.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(locked, manuscript)));
        locked.f_8941_.m_6261_(locked, locked.m_9236_(), manuscript, InteractionHand.MAIN_HAND);
        assertEquals(1, manuscript.m_41613_());

        // Once game time passes the stored deadline, attacks succeed again and the key is removed
        // instead of being left to expire.
        TestHost.tick(locked, 41);
        assertTrue(other.m_6469_(locked.m_269291_().m_269075_(locked), 5));
        assertFalse(locked.getPersistentData().m_128441_("calrarexWhipLockedUntil"));
    }

    @Test
    void dampeningMagicDropsTheShieldTheTickItStarts() {
        ServerPlayer caster = TestHost.strange("Stephen");
        MysticCombatService.setShielding(caster, true);
        // A genetic dampening effect leaves the shield up; only the magic kind drops it, and
        // within one tick.
        caster.m_7292_(new MobEffectInstance(TestHost.effect("dampened:genetic"), 100));
        TestHost.tick(caster, 1);
        assertTrue(MysticCombatService.isShielding(caster));
        caster.m_7292_(new MobEffectInstance(TestHost.effect("dampened:magic"), 100));
        TestHost.tick(caster, 1);
        assertFalse(MysticCombatService.isShielding(caster));
    }

    @Test
    void logoutRespawnAndStopLeaveNoStaleState() {
        ServerPlayer caster = TestHost.strange("Christine");
        MysticCombatService.setShielding(caster, true);
        caster.f_8924_.m_6846_().logout(caster);
        assertFalse(MysticCombatService.isShielding(caster));

        ServerPlayer projector = TestHost.strange("Stephen");
        AstralProjectionService.toggle(projector);
        assertTrue(AstralProjectionService.isProjecting(projector));
        // The respawn call returns a new player object, so projection must be cleared on both the
        // old and the new instance.
        ServerPlayer reborn = projector.f_8924_.m_6846_().m_11236_(projector, false);
        assertFalse(AstralProjectionService.isProjecting(projector) || AstralProjectionService.isProjecting(reborn));

        MirrorDimensionService.toggle(reborn);
        assertTrue(MirrorDimensionService.ownsPortal(reborn));
        // Stopping the server must release portal ownership even though its owner never logged
        // out.
        reborn.f_8924_.stopServer();
        assertFalse(MirrorDimensionService.ownsPortal(reborn));
    }
}
