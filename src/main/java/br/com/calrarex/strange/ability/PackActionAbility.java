/*
 * Sends each added action where its id points. The two field ids are kept alive across the hold
 * through LocalTimeService: activate on the first tick, refresh every tick, remove at the end.
 * Every other id is cast once on the first tick. The boolean handed to LocalTimeService is true
 * only for projectile_field.
 */
package br.com.calrarex.strange.ability;

import br.com.calrarex.strange.compat.ChancePowerService;
import br.com.calrarex.strange.compat.LocalTimeService;
import br.com.calrarex.strange.compat.PackCombatService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * Actions added to other mods' powers. "luck_" actions go to ChancePowerService; time_field and
 * projectile_field hold a local time field while enabled; venom and Panther actions go to
 * PackCombatService. A cast that starts starts the cooldown.
 */
public final class PackActionAbility extends Ability {
    public PackActionAbility() {
        this.withProperty(HeroActionAbility.ACTION, "");
        // Uses the same ACTION and COOLDOWN properties as HeroActionAbility, but the default
        // cooldown is 20 ticks instead of 100.
        this.withProperty(HeroActionAbility.COOLDOWN, 20);
        this.setDocumentationDescription("Runs a server-authoritative action added to another power.");
    }

    private static boolean field(String action) {
        return action.equals("time_field") || action.equals("projectile_field");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || !(entity instanceof ServerPlayer player) || !entry.isUnlocked()) return;
        String action = entry.getProperty(HeroActionAbility.ACTION);
        // Fields are handled before the cooldown check, so they never wait for a cooldown and
        // never start one.
        if (field(action)) {
            LocalTimeService.activate(player, action.equals("projectile_field"));
            return;
        }
        if (entry.isOnCooldown()) return;
        // Any id that does not start with luck_ goes to PackCombatService. A refused cast leaves
        // the key pressed and starts no cooldown.
        boolean cast = action.startsWith("luck_") ? ChancePowerService.cast(player, action) : PackCombatService.cast(player, action);
        if (cast) entry.startCooldown(player, entry.getProperty(HeroActionAbility.COOLDOWN));
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // A field lapses 5 ticks after its last refresh, so it lives exactly as long as the hold.
        if (enabled && entity instanceof ServerPlayer player && field(entry.getProperty(HeroActionAbility.ACTION))) {
            LocalTimeService.refresh(player, entry.getProperty(HeroActionAbility.ACTION).equals("projectile_field"));
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Runs without checking enabled, so the field is removed whenever the hold ends.
        if (entity instanceof ServerPlayer player && field(entry.getProperty(HeroActionAbility.ACTION))) {
            LocalTimeService.remove(player, entry.getProperty(HeroActionAbility.ACTION).equals("projectile_field"));
        }
    }
}
