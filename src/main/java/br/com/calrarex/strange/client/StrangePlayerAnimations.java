/*
 * Keeps MysticCombatService's client-side shield formations moving for every shielding player,
 * whether or not that player is drawn this frame.
 */
package br.com.calrarex.strange.client;

import br.com.calrarex.strange.service.MysticCombatService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;

/**
 * Client side of the players' shield stances, which HeroCombatAnimation poses from
 * MysticCombatService's shield formation.
 */
public final class StrangePlayerAnimations {
    private StrangePlayerAnimations() {
    }

    /**
     * Called from client setup before the hero_combat animation is registered. The stances need
     * nothing registered of their own: that animation draws them.
     */
    public static void register() {
    }

    /**
     * Runs every client tick, also without a world. The shield formation restarts after a tick in
     * which nobody asked for it, so it is read here for every shielding player; a player who was
     * not drawn for a while (out of view, or the local player in first person) then keeps the
     * formation it already reached.
     */
    public static void syncShieldStances() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // The level is null before a world is joined and after leaving one, and this method still
        // runs then.
        if (level == null) return;
        for (AbstractClientPlayer player : level.m_6907_()) {
            // The returned formation is thrown away: the call only counts as asking for it this
            // tick. The 0.0F is the partial tick passed in.
            if (MysticCombatService.isShielding(player)) MysticCombatService.getShieldFormation(player, 0.0F);
        }
    }
}
