/*
 * Exercises air steps as the server handles them, with jump presses and the toggle key arriving as
 * messages from the player. A step counter in persistent data caps the chain at five. Each
 * accepted step adds speed, spawns a step seal and grants fall protection, and landing clears all
 * of it. The last test checks that the client applies the same lift from a stored request.
 */
package br.com.calrarex.strange.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.entity.MysticStepSealEntity;
import br.com.calrarex.strange.network.message.AirStepMessage;
import br.com.calrarex.strange.network.message.ToggleAirStepsMessage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

/** Air steps as a player takes them: jump presses and the toggle key reach the server as messages. */
class AirStepServiceTest {
    private static final AABB AROUND = new AABB(-50, 0, -50, 50, 200, 50);

    /**
     * Returns the player placed at 0, 80, 0 in the state the tests treat as airborne.
     */
    private static ServerPlayer airborne(ServerPlayer player) {
        player.m_6034_(0, 80, 0);
        player.m_6853_(false);
        return player;
    }

    /**
     * Handles the message as the network layer would, with the player as the context's sender.
     */
    private static void step(ServerPlayer player) {
        AirStepMessage.handle(new AirStepMessage(), () -> new NetworkEvent.Context(player));
    }

    private static void toggle(ServerPlayer player) {
        ToggleAirStepsMessage.handle(new ToggleAirStepsMessage(), () -> new NetworkEvent.Context(player));
    }

    /**
     * An absent key reads as 0, so a player who never stepped counts as zero.
     */
    private static int steps(ServerPlayer player) {
        return player.getPersistentData().m_128451_("calrarexAirSteps");
    }

    @Test
    void stepsInMidAirUpToTheLimitAndLandingResetsThem() {
        ServerPlayer player = airborne(TestHost.strange("Stephen"));
        player.m_20334_(0.2, -0.6, 0.0);
        step(player);
        // The fall is replaced by the same lift, horizontal motion kept, and the landing is protected.
        assertEquals(new Vec3(0.2, 0.48, 0.0), player.m_20184_());
        assertTrue(AirStepService.hasFallProtection(player));
        assertNotNull(player.m_21124_(MobEffects.f_19591_));
        for (int i = 0; i < 6; i++) {
            player.m_20334_(0.2, -0.6, 0.0);
            step(player);
        }
        // Five steps at most: the refused ones leave the fall alone. Each step adds 0.05 speed.
        assertEquals(5, steps(player));
        assertEquals(-0.6, player.m_20184_().f_82480_);
        // Base speed 0.1 plus 5 steps at 0.05 gives 0.35; the tolerance absorbs floating-point
        // rounding in the attribute sum.
        assertEquals(0.1 + 5 * 0.05, player.m_21051_(Attributes.f_22279_).m_22135_(), 1e-9);
        // One seal per accepted step: of seven presses, the refused sixth and seventh spawn none.
        assertEquals(5, player.m_284548_().m_45976_(MysticStepSealEntity.class, AROUND).size());

        player.m_6853_(true);
        // resetIfGrounded clears the counter, fall protection, the effect and the speed bonus in
        // one call, bringing speed back to 0.1.
        AirStepService.resetIfGrounded(player);
        assertEquals(0, steps(player));
        assertFalse(AirStepService.hasFallProtection(player));
        assertNull(player.m_21124_(MobEffects.f_19591_));
        assertEquals(0.1, player.m_21051_(Attributes.f_22279_).m_22135_(), 1e-9);
    }

    @Test
    void noStepOnTheGroundWhileFlyingOrWithoutTheSkill() {
        ServerPlayer player = airborne(TestHost.strange("Wong"));
        player.m_6853_(true);
        // One press on the ground and one with the ability field below set are both refused, as is
        // a press by a player without the skill.
        step(player);
        player.m_6853_(false);
        player.m_150110_().f_35935_ = true;
        step(player);
        assertEquals(0, steps(player));
        ServerPlayer novice = airborne(TestHost.player("Christine"));
        step(novice);
        assertEquals(0, steps(novice));
    }

    @Test
    void toggledOffRefusesStepsUntilToggledOn() {
        ServerPlayer player = airborne(TestHost.strange("Kaecilius"));
        // Each toggle sends a translation-key message, and the latest one names the state now in
        // force.
        toggle(player);
        assertEquals("message.calrarex.air_steps.disabled", player.messages.get(player.messages.size() - 1).getString());
        step(player);
        assertEquals(0, steps(player));
        toggle(player);
        assertEquals("message.calrarex.air_steps.enabled", player.messages.get(player.messages.size() - 1).getString());
        step(player);
        step(player);
        // Switched off on the ground, the chain ends at once instead of waiting for the landing.
        player.m_6853_(true);
        toggle(player);
        assertEquals(0, steps(player));
        assertFalse(AirStepService.hasFallProtection(player));
    }

    @Test
    void theClientTakesTheSameLiftAndKeepsItsRequestSpeedAsAFloor() {
        ServerPlayer player = airborne(TestHost.strange("Mordo"));
        LocalPlayer local = TestHost.client(player);
        try {
            // Stored by the client next to its request; drag has slowed the player since.
            CompoundTag data = local.getPersistentData();
            // A request stamped with the client's current tick count is the one the step uses,
            // with horizontal velocity 0.3, 0.4 against the dragged 0.03, 0.04.
            data.m_128356_("calrarexStepRequestTick", local.f_19797_);
            data.m_128347_("calrarexStepRequestX", 0.3);
            data.m_128347_("calrarexStepRequestZ", 0.4);
            local.m_20334_(0.03, -0.5, 0.04);
            step(player);
            // The lift is the same 0.48 as on the server. Horizontal speed is raised back to the
            // stored request, and the momentum kept is its length, sqrt(0.09 + 0.16) = 0.5. The
            // request tick is then removed.
            assertEquals(new Vec3(0.3, 0.48, 0.4), local.m_20184_());
            assertEquals(0.5, data.m_128459_("calrarexStepMomentum"), 1e-9);
            assertFalse(data.m_128441_("calrarexStepRequestTick"));
        } finally {
            // Disconnecting in finally keeps the client from TestHost.client out of later tests,
            // even when an assertion fails.
            Minecraft.m_91087_().disconnect();
        }
    }
}
