/*
 * Keeps at most one hold per player in GRABS, keyed by UUID, which grabbed and releaseFor read.
 * firstTick checks the target, starts the remote grab, marks the target, spawns the contact effect
 * and plays the held animation. tick only notices that the remote grab has ended and lets the key
 * go. lastTick undoes it all through releaseFor and starts the cooldown.
 */
package br.com.calrarex.strange.ability;

import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.compat.PackCombatService;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.service.CastAnimationService;
import br.com.calrarex.strange.service.RemoteGrabService;
import br.com.calrarex.strange.service.RogueCooldowns;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * Rogue's hold: while the key is held, an entity within reach is held before her through
 * RemoteGrabService, which writes the remote-grab flag and the bound keys CommonEvents pins by,
 * and carries strangeartsPhysicalGrab, the contact the Rogue effect and her absorption need. The
 * hold lasts at most 100 ticks.
 */
public final class RogueGrabAbility extends Ability {
    private static final int MAX_TICKS = 100;
    private static final int COOLDOWN = 200;
    /**
     * An entry lives from a successful firstTick until releaseFor removes it.
     */
    private static final Map<UUID, LivingEntity> GRABS = new HashMap<>();

    public RogueGrabAbility() {
        this.setDocumentationDescription("Holds the entity in front of the player while the key is held.");
    }

    /** The entity the player holds now, or null. */
    public static LivingEntity grabbed(ServerPlayer player) {
        return GRABS.get(player.m_20148_());
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!(entity instanceof ServerPlayer player) || DampenedCompat.isActionDampened(player, "rogue_grab")) return;
        long now = player.m_9236_().m_46467_();
        if (!enabled || !entry.isUnlocked() || entry.isOnCooldown()
                || player.getPersistentData().m_128454_("calrarexWhipLockedUntil") > now) return;
        // Clears any hold left from an earlier press before a new target is picked, so a player
        // never holds two entities.
        releaseFor(player);
        // The search uses a reach of 3.0.
        LivingEntity target = PackCombatService.target(player, 3.0);
        // Allies, and players PvP does not let her harm, cannot be held; neither can a target
        // someone else holds already.
        if (target == null || player.m_7307_(target) || target instanceof Player other && !player.m_7099_(other)
                || !RemoteGrabService.start(player, target, MAX_TICKS)) {
            // A refused press clears the key. GRABS then has no entry for her, so lastTick starts
            // no cooldown.
            entry.keyPressed = false;
            return;
        }
        // The flag is set only after RemoteGrabService accepted the target, and releaseFor removes
        // it.
        target.getPersistentData().m_128379_("strangeartsPhysicalGrab", true);
        GRABS.put(player.m_20148_(), target);
        HeroEffectEntity contact = ModEntities.HERO_EFFECT.get().m_20615_(player.m_284548_());
        // If the effect entity cannot be made, the hold still goes on, just without the contact
        // effect. Its expiry of now + 100 matches the grab's MAX_TICKS.
        if (contact != null) {
            contact.configure(HeroEffectEntity.ROGUE_CONTACT, player, target, target.m_20191_().m_82399_(), now + MAX_TICKS);
            player.m_284548_().m_7967_(contact);
        }
        // Plays the held rogue_grab clip for up to MAX_TICKS; releaseFor stops it sooner.
        CastAnimationService.start(player, "rogue_grab", MAX_TICKS, true);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // The hold ends with the remote grab (time up, target dead or gone, caster elsewhere);
        // the key is let go so lastTick releases and starts the cooldown.
        if (enabled && entity instanceof ServerPlayer player && GRABS.containsKey(player.m_20148_())
                && !RemoteGrabService.isActive(player)) {
            entry.keyPressed = false;
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Only a hold that actually started costs the 200-tick cooldown. That cooldown goes
        // through RogueCooldowns, not entry.startCooldown.
        if (entity instanceof ServerPlayer player && GRABS.containsKey(player.m_20148_())) {
            releaseFor(player);
            RogueCooldowns.start(player, entry, COOLDOWN);
        }
    }

    /** Lets go of whatever the player holds; nothing happens when she holds nothing. */
    public static void releaseFor(ServerPlayer player) {
        // Removing first means that a second call, or a call for a player holding nothing, returns
        // before touching the target, the remote grab or the animation.
        LivingEntity target = GRABS.remove(player.m_20148_());
        if (target == null) return;
        target.getPersistentData().m_128473_("strangeartsPhysicalGrab");
        RemoteGrabService.release(player);
        CastAnimationService.stop(player, "rogue_grab");
    }
}
