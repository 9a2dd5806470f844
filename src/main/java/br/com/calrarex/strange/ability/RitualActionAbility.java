/*
 * Palladium ability that, on the server, passes its configured action string to RitualMagic.cast
 * and manages the cooldowns. Most actions use the instance cooldown, and the ward and wave
 * air/ground pairs put each other on cooldown too. The wanda_grasp action is held instead:
 * firstTick starts it, tick drops the key once RitualMagic.holdingGrasp reports false, and
 * lastTick releases it. The release records in the player's persistent data when the grasp may be
 * cast again.
 */
package br.com.calrarex.strange.ability;

import br.com.calrarex.strange.service.RitualMagic;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

public final class RitualActionAbility extends Ability {
    /**
     * Persistent-data key holding the m_46467_ reading from which wanda_grasp may be started
     * again.
     */
    private static final String GRASP_READY = "StrangeArtsScarletGraspReady";

    public RitualActionAbility() {
        // The default action is empty, and the default cooldown is 100 ticks.
        this.withProperty(HeroActionAbility.ACTION, "");
        this.withProperty(HeroActionAbility.COOLDOWN, 100);
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || !(entity instanceof ServerPlayer player) || !entry.isUnlocked()) return;
        String action = entry.getProperty(HeroActionAbility.ACTION);
        if ("wanda_grasp".equals(action)) {
            // Grasp ignores the instance cooldown and compares the stored ready value instead; if
            // that is still ahead, or the cast fails, clearing keyPressed stops the hold at once.
            if (player.getPersistentData().m_128454_(GRASP_READY) > player.m_9236_().m_46467_() || !RitualMagic.cast(player, action)) {
                entry.keyPressed = false;
            }
            return;
        }
        if (!entry.isOnCooldown() && RitualMagic.cast(player, action)) {
            int cooldown = entry.getProperty(HeroActionAbility.COOLDOWN);
            entry.startCooldown(player, cooldown);
            // The air and ground variants of a spell share one cooldown
            String partner = switch (action) {
                case "wanda_ward" -> "wanda_ground_ward";
                case "wanda_ground_ward" -> "wanda_ward";
                case "wanda_wave" -> "wanda_ground_wave";
                case "wanda_ground_wave" -> "wanda_wave";
                default -> null;
            };
            if (partner != null) {
                // The partner is looked up by its key in the same power holder; if the holder
                // lacks it, only this instance cools down.
                AbilityInstance alternative = holder.getAbilities().get(partner);
                if (alternative != null) alternative.startCooldown(player, cooldown);
            }
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (entity instanceof ServerPlayer player && "wanda_grasp".equals(entry.getProperty(HeroActionAbility.ACTION))
                && RitualMagic.releaseGrasp(player)) {
            entry.startCooldown(player, entry.getProperty(HeroActionAbility.COOLDOWN));
            player.getPersistentData().m_128356_(GRASP_READY, player.m_9236_().m_46467_() + entry.getProperty(HeroActionAbility.COOLDOWN));
        }
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Ends the hold from the server when the grasp has stopped on its own, even though the key
        // is still down.
        if (enabled && entity instanceof ServerPlayer player && "wanda_grasp".equals(entry.getProperty(HeroActionAbility.ACTION))
                && !RitualMagic.holdingGrasp(player)) {
            entry.keyPressed = false;
        }
    }
}
