/*
 * Saves each Rogue ability's cooldown as the game time it ends, in persistent data, and puts the
 * time left back on the abilities after a relog or when the player object is replaced. start
 * writes the record and starts the cooldown, restore reads it back for the vampira power's
 * abilities, and copy moves the record to a new player object before restoring.
 */
package br.com.calrarex.strange.service;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * Rogue's cooldowns kept as ready-at game times in the player's persistent data, so a relog or a
 * respawn does not reset them: restore puts the time left back on the abilities.
 */
public final class RogueCooldowns {
    /**
     * Only this power's abilities are restored.
     */
    private static final ResourceLocation VAMPIRA = ResourceLocation.fromNamespaceAndPath("strangearts", "vampira");
    private static final String KEY = "strangeartsRogueCooldowns";

    private RogueCooldowns() {
    }

    /** Starts the ability's cooldown and records when it ends, under the ability's key. */
    public static void start(ServerPlayer player, AbilityInstance entry, int ticks) {
        CompoundTag cooldowns = player.getPersistentData().m_128469_(KEY);
        // Stores a ready-at time: now 5000 plus 100 ticks is stored as 5100.
        cooldowns.m_128356_(entry.getConfiguration().getId(), player.m_9236_().m_46467_() + ticks);
        // Put back under KEY so the updated record stays in the persistent data.
        player.getPersistentData().m_128365_(KEY, cooldowns);
        entry.startCooldown(player, ticks);
    }

    /** Restarts every Rogue ability whose recorded cooldown has time left. */
    public static void restore(ServerPlayer player) {
        CompoundTag cooldowns = player.getPersistentData().m_128469_(KEY);
        IPowerHolder holder = PowerManager.getPowerHandler(player).map(handler -> handler.getPowerHolders().get(VAMPIRA)).orElse(null);
        // Without the power nothing is restarted, and the record stays as it is.
        if (holder == null) return;
        long now = player.m_9236_().m_46467_();
        for (AbilityInstance entry : holder.getAbilities().values()) {
            // Example: ready at 5100 and now 5040 leaves 60 ticks to restart; times already past
            // give zero or less and are skipped.
            long left = cooldowns.m_128454_(entry.getConfiguration().getId()) - now;
            if (left > 0) entry.startCooldown(player, (int) left);
        }
    }

    /** The new player object takes the recorded cooldowns and restarts them. */
    public static void copy(ServerPlayer from, ServerPlayer to) {
        // Put on the new player before restore reads it there.
        to.getPersistentData().m_128365_(KEY, from.getPersistentData().m_128469_(KEY).m_6426_());
        restore(to);
    }
}
