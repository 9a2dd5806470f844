/*
 * Checks in one test what the loaded mod adds. After TestHost.register, the block and entity must
 * be present, seven ability types must sit under strangearts and the DampenedPowerConditions
 * serializer must be found. It then presses the mystic_portal key of a fully unlocked Strange
 * player and expects that player to receive an OpenPortalScreenMessage that is not in manage mode.
 */
package br.com.calrarex.strange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.compat.DampenedPowerConditions;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.OpenPortalScreenMessage;
import br.com.calrarex.strange.registry.ModBlocks;
import br.com.calrarex.strange.registry.ModEntities;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityReference;

import org.junit.jupiter.api.Test;

/** The mod as the host loads it. */
class StartTest {
    @Test
    void loadedModHasItsContentAndOpensThePortalMenuByItsKey() {
        TestHost.register();
        assertTrue(ModBlocks.MIRROR_REPLICA.isPresent() && ModEntities.MYSTIC_PORTAL.isPresent());
        // Only types whose key namespace is strangearts are counted, so Palladium's own ability
        // types do not change the expected seven.
        assertEquals(7, Ability.REGISTRY.getValues().stream().filter(type -> Ability.REGISTRY.getKey(type).m_135827_().equals("strangearts")).count());
        assertNotNull(ConditionSerializer.REGISTRY.m_7745_(DampenedPowerConditions.ID));

        ServerPlayer player = TestHost.strange("Stephen");
        // TestHost.strange has bought every node, so the mystic_portal entry exists to be pressed.
        new AbilityReference(new ResourceLocation("strangearts", "strange"), "mystic_portal").getEntry(player).keyPressed(player, true);
        // The received list is read only after one server tick.
        TestHost.tick(player, 1);
        // received is keyed by player, and null means nothing at all was sent to this player.
        List<Object> received = StrangeNetwork.CHANNEL.received.get(player);
        assertTrue(received != null && received.stream().anyMatch(message -> message instanceof OpenPortalScreenMessage screen && !screen.manage()));
    }
}
