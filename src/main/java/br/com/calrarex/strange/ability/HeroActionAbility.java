/*
 * Runs a configured hero action through HeroPowerService and starts the cooldown once the action
 * is really over. firstTick casts, and for a one-shot action starts the cooldown at once. For a
 * held action, tick asks tickHeld each tick whether the hold goes on, and lastTick releases it
 * when the key is let go.
 */
package br.com.calrarex.strange.ability;

import br.com.calrarex.strange.service.HeroPowerService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * Casts a hero action through HeroPowerService. One-shot actions start the cooldown when they
 * cast; held actions start it when the hold ends, by release or on their own.
 */
public final class HeroActionAbility extends Ability {
    /**
     * PackActionAbility reads these same two properties. With the empty default the ability names
     * no action, and that id is handed to HeroPowerService unchanged.
     */
    public static final PalladiumProperty<String> ACTION = new StringProperty("action").configurable("Hero action identifier");
    public static final PalladiumProperty<Integer> COOLDOWN = new IntegerProperty("cooldown").configurable("Cooldown in ticks after the action");

    public HeroActionAbility() {
        this.withProperty(ACTION, "");
        this.withProperty(COOLDOWN, 100);
        this.setDocumentationDescription("Casts a server-authoritative hero action.");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Only a server player with the ability enabled and unlocked may cast; in any other case
        // nothing is cast and no cooldown starts.
        if (!enabled || !(entity instanceof ServerPlayer player) || !entry.isUnlocked()) return;
        String action = entry.getProperty(ACTION);
        // Clearing keyPressed drops a refused press, so a held action does not stay pressed.
        if (entry.isOnCooldown() || !HeroPowerService.cast(player, action)) {
            entry.keyPressed = false;
            return;
        }
        // Held actions skip this line; their cooldown starts in tick or lastTick, when the hold is
        // over.
        if (!HeroPowerService.isHeld(action)) entry.startCooldown(player, entry.getProperty(COOLDOWN));
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Runs for a held action id whether the key is pressed or not. A false from tickHeld means
        // the hold ended on its own, so the key is cleared and the cooldown starts here.
        if (enabled && entity instanceof ServerPlayer player && HeroPowerService.isHeld(entry.getProperty(ACTION))
                && !HeroPowerService.tickHeld(player, entry.getProperty(ACTION))) {
            entry.keyPressed = false;
            entry.startCooldown(player, entry.getProperty(COOLDOWN));
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // This does not check enabled, so a held action is released even when the ability turns
        // off. The cooldown starts only when release returns true.
        if (entity instanceof ServerPlayer player && HeroPowerService.release(player, entry.getProperty(ACTION))) {
            entry.startCooldown(player, entry.getProperty(COOLDOWN));
        }
    }
}
