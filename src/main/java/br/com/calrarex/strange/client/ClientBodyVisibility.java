/*
 * Decides whether a client-side player should be hidden from rendering. It gathers the player's
 * state flags and passes them to HiddenPlayerVisibility, which makes the actual decision.
 */
package br.com.calrarex.strange.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

public final class ClientBodyVisibility {
    private static final AbilityReference LOKI_VEIL =
            new AbilityReference(ResourceLocation.fromNamespaceAndPath("strangearts", "loki"), "decoy_true_invisibility");

    private ClientBodyVisibility() {
    }

    /**
     * Anything that is not an AbstractClientPlayer is never hidden.
     */
    public static boolean hidden(Entity entity) {
        if (entity instanceof AbstractClientPlayer player) {
            // Looks the player up in its own world by its UUID; an instance other than the one
            // registered there is not treated as real and is never hidden.
            boolean real = player.m_9236_().m_46003_(player.m_20148_()) == player;
            if (!real) {
                return false;
            }
            AbilityInstance veil = LOKI_VEIL.getEntry(player);
            // The flags are positional: the first is always true, and the veil flag counts only
            // when the ability entry exists and is enabled.
            return HiddenPlayerVisibility.hidden(
                    true,
                    player.m_19880_().contains("calrarex_possession_hidden"),
                    player == Minecraft.m_91087_().f_91074_,
                    player.m_20145_(),
                    player.m_5833_(),
                    veil != null && veil.isEnabled(),
                    ClientMysticRevelation.revealed(player));
        }
        return false;
    }
}
