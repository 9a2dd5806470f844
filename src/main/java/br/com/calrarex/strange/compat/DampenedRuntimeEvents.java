/*
 * At the start of each server player's tick, checks the three dampening origins and packs the
 * result into a bitmask (magic 1, genetic 2, cosmic 4). It compares that mask with the one stored
 * for the player on the previous tick. Only an origin whose bit has just turned on runs its
 * shutdown calls, so powers are ended once when dampening begins rather than on every tick. When
 * nothing is dampened the player's entry is dropped, so a later dampening counts as new again.
 */
package br.com.calrarex.strange.compat;

import br.com.calrarex.strange.ability.RogueGrabAbility;
import br.com.calrarex.strange.service.AstralProjectionService;
import br.com.calrarex.strange.service.DarkholdService;
import br.com.calrarex.strange.service.MirrorDimensionService;
import br.com.calrarex.strange.service.MysticCombatService;
import br.com.calrarex.strange.service.MysticRevelationService;
import br.com.calrarex.strange.service.PossessionService;
import br.com.calrarex.strange.service.RogueAbsorptionService;
import br.com.calrarex.strange.service.StrangeTelekinesisService;
import br.com.calrarex.strange.service.TemporalLoopService;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "strangearts")
public final class DampenedRuntimeEvents {
    /**
     * Weak keys let a player object with no other references leave the map without explicit
     * cleanup; a missing entry reads as mask 0.
     */
    private static final Map<ServerPlayer, Integer> PREVIOUS = new WeakHashMap<>();
    private DampenedRuntimeEvents() {}

    /**
     * HIGHEST priority runs these shutdowns before handlers of the same event at lower priority
     * see the player.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        // The END phase and any non-ServerPlayer return at once.
        if (event.phase != TickEvent.Phase.START || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        boolean magic = DampenedCompat.isDampened(player, DampeningRules.Origin.MAGIC);
        boolean genetic = DampenedCompat.isDampened(player, DampeningRules.Origin.GENETIC);
        boolean cosmic = DampenedCompat.isDampened(player, DampeningRules.Origin.COSMIC);
        // Example: magic and cosmic dampened gives 1 | 4 = 5.
        int state = (magic ? 1 : 0) | (genetic ? 2 : 0) | (cosmic ? 4 : 0);
        int previous = PREVIOUS.getOrDefault(player, 0);
        if (state == 0) {
            PREVIOUS.remove(player);
            return;
        }
        // The mask is stored before the checks so the next tick sees these bits as already set.
        // Example: previous 1 and state 5 skips the magic block and runs only the cosmic block.
        PREVIOUS.put(player, state);
        if (magic && (previous & 1) == 0) {
            MysticCombatService.setShielding(player, false);
            MysticCombatService.clearWhip(player);
            MysticCombatService.endBoltsOfBalthakk(player);
            MysticCombatService.endBalthakkLaser(player, true);
            StrangeTelekinesisService.release(player);
            DarkholdService.endTelekinesis(player);
            MirrorDimensionService.collapse(player);
            AstralProjectionService.forceExit(player);
            PossessionService.stopFor(player);
            MysticRevelationService.clear(player);
        }
        if (genetic && (previous & 2) == 0) {
            RogueGrabAbility.releaseFor(player);
            RogueAbsorptionService.cancelForParticipant(player);
        }
        if (cosmic && (previous & 4) == 0) {
            // Both field kinds are removed: true is the projectile field and false the other.
            LocalTimeService.remove(player, true);
            LocalTimeService.remove(player, false);
            TemporalLoopService.finishChannel(player);
        }
    }
}
