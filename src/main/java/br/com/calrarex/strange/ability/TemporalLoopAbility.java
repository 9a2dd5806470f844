/*
 * Drives TemporalLoopService from the ability's key: begin on the first tick, channel every tick
 * while the key is pressed, finishChannel at the end. The cooldown starts either in tick, when
 * channel reports the loop over, or in lastTick, when finishChannel returns true.
 */
package br.com.calrarex.strange.ability;

import br.com.calrarex.strange.service.TemporalLoopService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * Channels the temporal loop while the key is held. Once the loop ends on its own (a rewind or
 * its full length) the key is let go; every channel costs a 200-tick cooldown when it ends.
 */
public final class TemporalLoopAbility extends Ability {
    private static final int COOLDOWN = 200;

    public TemporalLoopAbility() {
        this.setDocumentationDescription("Channels a temporal loop that rewinds the area when the channeler is hurt.");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || !(entity instanceof ServerPlayer player) || !entry.isUnlocked()) return;
        // A refused start, or a press during cooldown, clears the key so that tick never calls
        // channel for it.
        if (entry.isOnCooldown() || !TemporalLoopService.begin(player)) entry.keyPressed = false;
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // The keyPressed guard keeps channel from running again once the key has been cleared,
        // here or in firstTick.
        if (enabled && entry.keyPressed && entity instanceof ServerPlayer player && !TemporalLoopService.channel(player)) {
            entry.keyPressed = false;
            entry.startCooldown(player, COOLDOWN);
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Does not check enabled, so a channel still ends when the ability is turned off.
        if (entity instanceof ServerPlayer player && TemporalLoopService.finishChannel(player)) {
            entry.startCooldown(player, COOLDOWN);
        }
    }
}
