/*
 * Scales a damage amount by how much of the caster's strangearts skill tree is unlocked, counting
 * ability nodes across all such powers. hurt applies the scaled amount to a target.
 */
package br.com.calrarex.strange.service;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * Spell damage grows with the caster's skill tree: the share of unlocked nodes in the caster's
 * strangearts powers takes damage from half (nothing learned) to full (everything learned).
 */
public final class SkillDamageService {
    private SkillDamageService() {
    }

    /** A caster without any strangearts power deals the damage unchanged. */
    public static float scale(LivingEntity owner, float damage) {
        if (owner == null) return damage;
        int nodes = 0, unlocked = 0;
        for (IPowerHolder holder : PowerManager.getPowerHandler(owner).map(handler -> handler.getPowerHolders().values()).orElse(java.util.List.of())) {
            // Powers from other namespaces do not count toward the nodes.
            if (!holder.getPower().getId().m_135827_().equals("strangearts")) continue;
            for (AbilityInstance node : holder.getAbilities().values()) {
                nodes++;
                if (node.isUnlocked()) unlocked++;
            }
        }
        if (nodes == 0) return damage;
        // Multiplying by 0.5F first keeps the division in floating point: 4 of 10 nodes on 8
        // damage gives 8 * 0.7 = 5.6.
        return damage * (0.5F + 0.5F * unlocked / nodes);
    }

    /** Hurts with the damage scaled by the skill of the source's causing entity. */
    public static boolean hurt(LivingEntity target, DamageSource source, float amount) {
        // A source without a living causing entity passes null, which leaves the amount unchanged.
        return target.m_6469_(source, scale(source.m_7639_() instanceof LivingEntity owner ? owner : null, amount));
    }
}
