/*
 * Starts Rogue's absorption on the entity that RogueGrabAbility holds for her, so absorb only
 * works during a grab. The checks run in this order: dampening, then enabled, unlock, cooldown and
 * the whip lock. The cooldown goes through RogueCooldowns, and only when
 * RogueAbsorptionService.start accepts the target.
 */
package br.com.calrarex.strange.ability;

import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.service.RogueAbsorptionService;
import br.com.calrarex.strange.service.RogueCooldowns;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * Rogue absorbs the entity she is holding with her grab; without a grab there is nothing to touch.
 * A started absorption costs a 1200-tick cooldown.
 */
public final class RogueAbsorbAbility extends Ability {
    private static final int COOLDOWN = 1200;

    public RogueAbsorbAbility() {
        this.setDocumentationDescription("Absorbs life and powers from the entity the player holds.");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!(entity instanceof ServerPlayer player) || DampenedCompat.isActionDampened(player, "rogue_absorb")) return;
        if (!enabled || !entry.isUnlocked() || entry.isOnCooldown()
                || player.getPersistentData().m_128454_("calrarexWhipLockedUntil") > player.m_9236_().m_46467_()) return;
        LivingEntity target = RogueGrabAbility.grabbed(player);
        if (target == null) {
            // Only a missing grab tells the player why; every other refusal stays silent.
            player.m_5661_(Component.m_237115_("message.calrarex.no_target"), true);
            return;
        }
        // The grab is not released here; it goes on until RogueGrabAbility ends it.
        if (RogueAbsorptionService.start(player, target)) RogueCooldowns.start(player, entry, COOLDOWN);
    }
}
